/*
 * Client-side mirror of the quest definitions and the local progress snapshot, held in static
 * state that every caller shares. setQuests replaces the definitions, keyed by id. setPlayerData
 * swaps in a new snapshot and, when both the old and the new snapshot exist, notifies
 * ActiveQuestHud of quests that went from in progress to completed. getStatus combines definitions
 * and progress to derive a quest's state, and clear resets both.
 */
package com.lansanor.questmod.client;

import com.lansanor.questmod.client.hud.ActiveQuestHud;
import com.lansanor.questmod.common.data.Quest;
import com.lansanor.questmod.common.data.QuestPlayerData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClientQuestCache {

    /**
     * Insertion order follows the list given to setQuests; a duplicate id keeps the later quest
     * but stays at the first one's position.
     */
    private static final Map<String, Quest> questMap = new LinkedHashMap<>();
    private static QuestPlayerData playerData = null;

    public static void setQuests(List<Quest> quests) {
        questMap.clear();
        for (Quest q : quests) questMap.put(q.getId(), q);
    }

    /**
     * Returns the map's live values view rather than a copy, so a later setQuests or clear changes
     * what the caller holds.
     */
    public static Collection<Quest> getAllQuests() { return questMap.values(); }

    public static Quest getQuest(String id) { return questMap.get(id); }

    public static List<String> getCategories() {
        // LinkedHashSet removes duplicate categories while keeping the order in which each first
        // appears in the map.
        Set<String> cats = new LinkedHashSet<>();
        for (Quest q : questMap.values()) cats.add(q.getCategory());
        return new ArrayList<>(cats);
    }

    public static List<Quest> getQuestsByCategory(String category) {
        List<Quest> result = new ArrayList<>();
        for (Quest q : questMap.values()) {
            // category must be non-null, since equals is called on it; quests whose category is
            // null never match.
            if (category.equals(q.getCategory())) result.add(q);
        }
        // List.sort is stable, so quests with equal sort order keep their map order.
        result.sort(Comparator.comparingInt(Quest::getSortOrder));
        return result;
    }

    public static void setPlayerData(QuestPlayerData data) {
        // Detecta misiones recién completadas comparando con el progreso anterior
        if (playerData != null && data != null) {
            for (Quest q : questMap.values()) {
                QuestPlayerData.QuestProgress oldProg = playerData.get(q.getId());
                QuestPlayerData.QuestProgress newProg = data.get(q.getId());
                boolean wasInProgress = oldProg != null && oldProg.isInProgress();
                boolean nowCompleted  = newProg != null && newProg.isCompleted();
                // Example: a quest in progress in the old snapshot and completed in the new one
                // fires onQuestCompleted once for that call; a quest that was already completed in
                // both fires nothing.
                if (wasInProgress && nowCompleted) {
                    ActiveQuestHud.onQuestCompleted(q.getId());
                }
            }
        }
        playerData = data;
    }

    public static QuestPlayerData getPlayerData() { return playerData; }

    public static QuestPlayerData.QuestProgress getProgress(String questId) {
        if (playerData == null) return null;
        return playerData.get(questId);
    }

    public static Quest.Status getStatus(String questId) {
        Quest quest = questMap.get(questId);
        // Unknown quest ids and a missing progress snapshot both read as LOCKED.
        if (quest == null || playerData == null) return Quest.Status.LOCKED;
        QuestPlayerData.QuestProgress prog = playerData.get(questId);

        if (prog != null && prog.isCompleted()) {
            // A completed repeatable quest returns to AVAILABLE once canRepeat accepts its
            // cooldown ticks, and this path skips the prerequisite check below.
            if (quest.isRepeatable() && prog.canRepeat(quest.getCooldownTicks()))
                return Quest.Status.AVAILABLE;
            return Quest.Status.COMPLETED;
        }
        if (prog != null && prog.isInProgress()) return Quest.Status.IN_PROGRESS;
        // Prerequisites are checked only when there is no completed or in-progress record; every
        // listed id must be completed, and an empty list yields AVAILABLE.
        for (String req : quest.getRequiredQuestIds()) {
            if (!playerData.hasCompleted(req)) return Quest.Status.LOCKED;
        }
        return Quest.Status.AVAILABLE;
    }

    public static void clear() {
        questMap.clear();
        playerData = null;
    }
}
