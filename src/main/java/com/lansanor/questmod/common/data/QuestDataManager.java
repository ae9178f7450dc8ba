/*
 * Keeps every quest definition in memory, keyed by id in insertion order, along with a cache of
 * per-player progress, and mirrors both to JSON files under the world folder. loadQuests must run
 * first because it stores the server that every path is built from. saveQuests quietly does
 * nothing until then, while the player and path methods use the server directly. Every quest
 * change rewrites the whole quest file. Player data is read on first use and written back by
 * savePlayerData or evictPlayer. getQuestStatus combines a definition with one player's progress.
 */
package com.lansanor.questmod.common.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lansanor.questmod.QuestMod;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Gestiona todas las misiones del estado global y los datos de cada jugador.
 * Las misiones se guardan en: <world>/data/questmod/quests.json
 * Los datos del jugador se guardan en:  <world>/data/questmod/player_<uuid>.json
 */
public class QuestDataManager {

    /**
     * Created by the first getInstance call. Nothing here resets it, so the same maps are reused
     * when loadQuests runs again.
     */
    private static QuestDataManager INSTANCE;

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Insertion order decides the order of the saved file. Putting an existing id again replaces
     * the quest but keeps its position.
     */
    private final Map<String, Quest> quests = new LinkedHashMap<>();
    /**
     * Entries stay cached until evictPlayer removes them.
     */
    private final Map<String, QuestPlayerData>       playerDataMap = new HashMap<>();

    private MinecraftServer server;

    private QuestDataManager() {}

    public static QuestDataManager getInstance() {
        if (INSTANCE == null) INSTANCE = new QuestDataManager();
        return INSTANCE;
    }

    // carga / guarda misiones globales
    public void loadQuests(MinecraftServer srv) {
        this.server = srv;
        Path file = getQuestsFilePath();
        // If a later element fails to parse, the quests put before it stay loaded and the rest are
        // dropped.
        quests.clear();

        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                // The root must be a JSON array; anything else throws and goes to the catch.
                JsonArray arr = JsonParser.parseReader(reader).getAsJsonArray();
                for (JsonElement el : arr) {
                    Quest q = Quest.fromJson(el.getAsJsonObject());
                    quests.put(q.getId(), q);
                }
                QuestMod.LOGGER.info("[QuestMod] Cargadas {} misiones.", quests.size());
            } catch (Exception e) {
                QuestMod.LOGGER.error("[QuestMod] Error cargando quests.json: {}", e.getMessage());
                keepCopy(file);
            }
        } else {
            QuestMod.LOGGER.info("[QuestMod] No existe quests.json, se creará al guardar.");
            // The map was just cleared, so this writes an empty array file straight away.
            saveQuests();
        }
    }

    public void saveQuests() {
        // Before loadQuests has run, changes stay in memory only and no error is logged.
        if (server == null) return;
        Path file = getQuestsFilePath();
        try {
            Files.createDirectories(file.getParent());
            JsonArray arr = new JsonArray();
            // The file is truncated and fully rewritten on each save.
            for (Quest q : quests.values()) arr.add(q.toJson());
            try (Writer writer = Files.newBufferedWriter(file)) {
                gson.toJson(arr, writer);
            }
        } catch (Exception e) {
            QuestMod.LOGGER.error("[QuestMod] Error guardando quests.json: {}", e.getMessage());
        }
    }

    // CRUD de misiones
    public void addOrUpdateQuest(Quest quest) {
        quests.put(quest.getId(), quest);
        saveQuests();
    }

    public void removeQuest(String questId) {
        // Removing an unknown id still rewrites the file. Player progress and other quests'
        // requirements that name the id are left as they are, so getQuestStatus returns LOCKED for
        // it, and a quest requiring it stays LOCKED for players who had not already completed it.
        quests.remove(questId);
        saveQuests();
    }

    public Quest getQuest(String questId) { return quests.get(questId); }

    /**
     * A live view of the map: the returned Quest objects are the stored ones, so edits made
     * through them persist only after saveQuests.
     */
    public Collection<Quest> getAllQuests() { return quests.values(); }

    /**
     * Categories are deduplicated in first-seen order, e.g. quests in A, B, A give [A, B].
     */
    public List<String> getCategories() {
        Set<String> cats = new LinkedHashSet<>();
        for (Quest q : quests.values()) cats.add(q.getCategory());
        return new ArrayList<>(cats);
    }

    // datos de jugador
    public QuestPlayerData getPlayerData(String uuid) {
        // The first access reads the player's file and caches the result. An unreadable file
        // yields fresh data, and a later save overwrites that file; a copy of it stays as .bak.
        return playerDataMap.computeIfAbsent(uuid, k -> loadPlayerData(k));
    }

    /**
     * A missing file gives fresh data without logging or a backup copy.
     */
    private QuestPlayerData loadPlayerData(String uuid) {
        Path file = getPlayerDataPath(uuid);
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                return QuestPlayerData.fromJson(JsonParser.parseReader(reader).getAsJsonObject());
            } catch (Exception e) {
                QuestMod.LOGGER.error("[QuestMod] Error cargando datos de jugador {}: {}", uuid, e.getMessage());
                keepCopy(file);
            }
        }
        return new QuestPlayerData(uuid);
    }

    /**
     * Copies a file that could not be read to "<name>.bak" beside it, since the next save writes
     * only what was read over it.
     */
    private static void keepCopy(Path file) {
        try {
            Files.copy(file, file.resolveSibling(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            QuestMod.LOGGER.error("[QuestMod] Error copiando {}: {}", file.getFileName(), e.getMessage());
        }
    }

    /**
     * Only cached players are written; a uuid that was never loaded writes nothing.
     */
    public void savePlayerData(String uuid) {
        QuestPlayerData data = playerDataMap.get(uuid);
        if (data == null) return;
        Path file = getPlayerDataPath(uuid);
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                gson.toJson(data.toJson(), writer);
            }
        } catch (Exception e) {
            QuestMod.LOGGER.error("[QuestMod] Error guardando datos de jugador {}: {}", uuid, e.getMessage());
        }
    }

    /** Guarda y libera el cache del jugador */
    public void evictPlayer(String uuid) {
        savePlayerData(uuid);
        // The entry is removed even when the save failed, and that failure is only logged.
        playerDataMap.remove(uuid);
    }

    // rutas
    private Path getQuestsFilePath() {
        // server must already be set by loadQuests here, or this throws.
        return server.m_129843_(LevelResource.f_78182_)
                .resolve("data").resolve("questmod").resolve("quests.json");
    }

    private Path getPlayerDataPath(String uuid) {
        return server.m_129843_(LevelResource.f_78182_)
                .resolve("data").resolve("questmod").resolve("player_" + uuid + ".json");
    }

    /** Estado de una misión para un jugador dado */
    public Quest.Status getQuestStatus(String questId, String playerUUID) {
        // An unknown quest id counts as LOCKED, and no player data is read.
        Quest quest = quests.get(questId);
        if (quest == null) return Quest.Status.LOCKED;

        // Reads and caches the player's file if it is not cached yet.
        QuestPlayerData playerData = getPlayerData(playerUUID);
        QuestPlayerData.QuestProgress progress = playerData.get(questId);

        // Checks run in a fixed order: completed, then in progress, then prerequisites. A
        // repeatable completed quest whose cooldown has passed returns AVAILABLE without its
        // prerequisites being checked again.
        if (progress != null && progress.isCompleted()) {
            if (quest.isRepeatable() && progress.canRepeat(quest.getCooldownTicks()))
                return Quest.Status.AVAILABLE;
            return Quest.Status.COMPLETED;
        }
        if (progress != null && progress.isInProgress()) return Quest.Status.IN_PROGRESS;

        // Every listed prerequisite must be completed; an empty list goes straight to AVAILABLE.
        for (String req : quest.getRequiredQuestIds()) {
            if (!playerData.hasCompleted(req)) return Quest.Status.LOCKED;
        }
        return Quest.Status.AVAILABLE;
    }
}
