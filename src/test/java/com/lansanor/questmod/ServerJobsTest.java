/*
 * Plays the server-side quest jobs through the launcher, as a player and an operator would, and
 * checks chat, inventory, logs and the saved world files. Each test starts from an empty game
 * directory. One test drives a Game directly so that it can rewrite quests.json between steps of
 * the same session. Progress is read from PLAYER_FILE, the quest progress file of the player Steve
 * in world "w".
 */
package com.lansanor.questmod;

import static com.lansanor.questmod.Game.EXPLORER;
import static com.lansanor.questmod.Game.HUNTER;
import static com.lansanor.questmod.Game.PLAYER_FILE;
import static com.lansanor.questmod.Game.QUESTS;
import static com.lansanor.questmod.Game.lastScreen;
import static com.lansanor.questmod.Game.play;
import static com.lansanor.questmod.Game.quests;
import static com.lansanor.questmod.Game.read;
import static com.lansanor.questmod.Game.row;
import static com.lansanor.questmod.Game.simple;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J1–J14: the server jobs, played through the launcher as a person does. */
class ServerJobsTest {

    @TempDir Path dir;

    @Test
    void loadRegistersTheBookTheChannelTheKeysAndTheFolders() throws Exception {
        // Picking up questmod:quest_book lands it in slot 0 only if the item is registered. The
        // folders and key bindings are checked after the session ends.
        String out = play(dir, "survival", 0, "pickup questmod:quest_book 1", "inventory");
        assertTrue(out.contains("[Inventory] slot 0: 1 questmod:quest_book"), out);
        assertTrue(Files.isDirectory(dir.resolve("config/questmod/textures/backgrounds")));
        assertTrue(Files.isDirectory(dir.resolve("config/questmod/textures/entities")));
        String options = read(dir, "options.txt");
        // Each binding is saved in options.txt as key_key.questmod.<name>:<code>, with the codes
        // that the other tests send.
        for (String key : new String[] { "open_book:76", "toggle_hud:72", "open_editor:74", "follow_quest_hud:71",
                "toggle_hud_scroll:258", "interact_hud:86" })
            assertTrue(options.contains("key_key.questmod." + key), options);
    }

    @Test
    void questsLoadAtServerStartAMissingFileIsWrittenEmptyABrokenOneLogged() throws Exception {
        // A session with no lines just starts and quits, and with quests.json absent it writes an
        // empty list.
        play(dir, "survival", 0);
        assertEquals("[]", read(dir, QUESTS));

        quests(dir, HUNTER, EXPLORER);
        assertTrue(play(dir, "survival", 0).contains("[QuestMod] Cargadas 2 misiones."));

        // A truncated file fails to load. The log reports it, and the unchanged text is copied to
        // quests.json.bak.
        Files.writeString(dir.resolve(QUESTS), "[{\"id\":");
        assertTrue(play(dir, "survival", 0).contains("[QuestMod] Error cargando quests.json"));
        assertEquals("[{\"id\":", read(dir, QUESTS + ".bak"));
    }

    @Test
    void reloadRereadsTheFileAndSyncsThePlayer() throws Exception {
        quests(dir, HUNTER);
        // waitFor blocks until the book has drawn Cazador, so quests.json is replaced only after
        // the first load has been synced.
        try (Game game = Game.start(dir, "survival", 2)) {
            game.send("key 76", "screen", "key 256").waitFor("text \"Cazador\"");
            // The new file holds only q9. After /questmod reload, the reopened book lists it and
            // not Cazador.
            quests(dir, Game.simple("q9", "Recargada", "{'type':'CHECKPOINT','description':'Mira'}"));
            game.send("/questmod reload", "key 76", "screen");
            String out = game.quit();
            assertTrue(out.contains("[Chat] [QuestMod] Misiones recargadas."), out);
            assertTrue(lastScreen(out).contains("text \"Recargada\""), out);
            assertFalse(lastScreen(out).contains("text \"Cazador\""), out);
        }
    }

    @Test
    void syncFindsThePlayerByName() throws Exception {
        // "Nadie" matches no player, while lower-case "steve" still reaches Steve.
        String out = play(dir, "survival", 2, "/questmod sync Nadie", "/questmod sync steve");
        assertTrue(out.contains("[Chat] [error] Jugador no encontrado: Nadie"), out);
        assertTrue(out.contains("[Chat] [QuestMod] Sincronizado a steve"), out);
    }

    @Test
    void completeCommandStartsFillsCompletesAndGivesTheRewards() throws Exception {
        quests(dir, HUNTER);
        // Completing by command also starts the quest and fills its tasks. The rewards then give 2
        // emeralds, bread through the command, 50 XP points, and speed with amplifier 1, shown as
        // x2.
        String out = play(dir, "survival", 2, "/questmod complete q1 Steve", "inventory");
        assertTrue(out.contains("[Chat] [Misión iniciada] Cazador"), out);
        assertTrue(out.contains("[Server] Gave 3 [minecraft:bread] to Steve"), out);
        assertTrue(out.contains("[Inventory] slot 0: 2 minecraft:emerald"), out);
        assertTrue(out.contains("[Inventory] xp: level 4, 50 points in all"), out);
        assertTrue(out.contains("[Inventory] effect minecraft:speed x2, 200 ticks"), out);
        assertTrue(read(dir, PLAYER_FILE).contains("\"completed\": true"));
    }

    @Test
    void resetCommandClearsTheProgress() throws Exception {
        quests(dir, HUNTER);
        // After the reset, the book offers Aceptar again and the player file shows the quest as
        // not completed.
        String out = play(dir, "survival", 2, "/questmod complete q1 Steve", "/questmod reset q1 Steve",
                "key 76", row(0), "screen");
        assertTrue(out.contains("[Chat] [QuestMod] Progreso reseteado para Steve"), out);
        assertTrue(lastScreen(out).contains("button \"Aceptar\""), out);
        assertTrue(read(dir, PLAYER_FILE).contains("\"completed\": false"));
    }

    @Test
    void loginSendsQuestsAndProgressAndLogoutSavesThePlayer() throws Exception {
        // With these the quest list passes 32767 characters.
        String[] many = new String[21];
        many[0] = HUNTER;
        // Each filler quest has a 1900-character description, so the twenty of them add 38,000
        // characters.
        for (int i = 1; i < many.length; i++) many[i] = "{'id':'m" + i + "','title':'Larga','category':'Otra','description':'" + "d".repeat(1900) + "'}";
        quests(dir, many);
        // The first session accepts Cazador. The second session shows En Progreso, so progress was
        // saved at logout and sent again at login.
        play(dir, "survival", 0, "key 76", row(0), "press Aceptar");
        String out = play(dir, "survival", 0, "key 76", row(0), "screen");
        assertTrue(lastScreen(out).contains("text \"En Progreso\""), out);
        assertTrue(read(dir, PLAYER_FILE).contains("\"inProgress\": true"));

        // A broken player file is kept as a .bak copy when the player's progress is loaded.
        Files.writeString(dir.resolve(PLAYER_FILE), "{\"playerUUID\":");
        play(dir, "survival", 0);
        assertEquals("{\"playerUUID\":", read(dir, PLAYER_FILE + ".bak"));
    }

    @Test
    void startQuestIsLockedByItsRequirementsAndRefusedDuringAPenalty() throws Exception {
        quests(dir, HUNTER, EXPLORER);
        // row(1) is Explorador. It is Bloqueada until q1 is completed; then it is accepted and
        // cancelled, which starts its 5 s penalty. The following /questmod complete q2 is refused
        // during that penalty.
        String out = play(dir, "survival", 2, "key 76", row(1), "screen", "key 256",
                "/questmod complete q1 Steve", "key 76", row(1), "press Aceptar", row(1), "press Cancelar",
                "/questmod complete q2 Steve");
        assertTrue(out.contains("text \"Bloqueada\""), out);
        assertTrue(out.contains("[Chat] [Misión iniciada] Explorador"), out);
        assertTrue(out.contains("[Chat] [Penalización activa] Debes esperar 5s mas para volver a aceptar 'Explorador'"), out);
    }

    @Test
    void tasksOfEveryKindCountForMainAndSubQuests() throws Exception {
        // The requirement is removed so that both quests can be accepted straight away.
        quests(dir, HUNTER, EXPLORER.replace("'requiredQuestIds':['q1'],", ""));
        // The script gives one of two zombies, a skeleton, 2 of 3 diamonds, and the 4 sticks of
        // sub-quest Palos. goto 10,64,12 lies 2 blocks from the lighthouse centre 10,64,10, inside
        // radius 3. Each `tick 20` lets the location and stat checks run.
        String out = play(dir, "survival", 0, "key 76", row(0), "press Aceptar", row(1), "press Aceptar", "key 256",
                "kill minecraft:zombie", "kill minecraft:skeleton", "pickup minecraft:diamond 2", "craft minecraft:stick 4",
                "advancement minecraft:story/mine_stone", "goto 10 64 12", "tick 20", "stat minecraft:jump 3", "tick 20");
        for (String line : new String[] { "[Cazador] Mata zombies: 1/2", "[Cazador] Trae diamantes: 2/3",
                "[Secundaria: Palos] Craftea palos: 4/4", "[Explorador] Mina piedra: 1/1", "[Explorador] Ve al faro: 1/1",
                "[Explorador] Salta: 3/5" })
            assertTrue(out.contains("[Chat] " + line), line + "\n" + out);
        // The skeleton kill does not count toward the zombie task.
        assertFalse(out.contains("Mata zombies: 2/2"), out);
    }

    @Test
    void checkpointIsMarkedFromTheBook() throws Exception {
        quests(dir, HUNTER);
        // Marcar completes the CHECKPOINT, HUNTER's task at index 2, which the player file stores
        // as "2": 1.
        play(dir, "survival", 0, "key 76", row(0), "press Aceptar", row(0), "press Marcar");
        assertTrue(read(dir, PLAYER_FILE).contains("\"2\": 1"), read(dir, PLAYER_FILE));
    }

    @Test
    void completeFromTheBookTakesTheItemsGivesTheRewardsAndBlocksSubQuests() throws Exception {
        quests(dir, HUNTER);
        // Two zombies and 5 of the 3 diamonds finish HUNTER's counted tasks, and the single bone
        // leaves sub-quest Huesos unfinished.
        String out = play(dir, "survival", 0, "key 76", row(0), "press Aceptar", "key 256",
                "kill minecraft:zombie", "kill minecraft:zombie", "pickup minecraft:diamond 5", "pickup minecraft:bone 1",
                "key 76", row(0), "press Entregar", "inventory", "screen");
        assertTrue(out.contains("[QuestMod] Steve completó la misión 'Cazador'"), out);
        // Delivery consumes 3 of the 5 diamonds and leaves 2. The bone stays because the sub-quest
        // was never delivered, and completion marks it blocked.
        assertTrue(out.contains("[Inventory] slot 0: 2 minecraft:diamond"), out);
        assertTrue(out.contains("1 minecraft:bone"), out);
        assertTrue(out.contains("2 minecraft:emerald"), out);
        assertTrue(lastScreen(out).contains("text \"Misión Completada\""), out);
        assertTrue(read(dir, PLAYER_FILE).contains("\"blocked\": true"), read(dir, PLAYER_FILE));
    }

    @Test
    void cancelFromTheBookResetsTheQuestWithItsPenalty() throws Exception {
        quests(dir, HUNTER, EXPLORER);
        // After q1 is completed, Explorador is accepted and its location task filled at the exact
        // centre 10,64,10 before cancelling.
        String out = play(dir, "survival", 2, "/questmod complete q1 Steve", "key 76", row(1), "press Aceptar",
                "key 256", "goto 10 64 10", "tick 20", "key 76", row(1), "press Cancelar", row(1), "screen");
        assertTrue(out.contains("[Chat] [Misión cancelada] Explorador (penalización: 5s para reaceptar)"), out);
        String screen = lastScreen(out);
        // On cancel the penalty replaces the accept button with an inactive "5s", and the location
        // task is back to 0/1.
        assertTrue(screen.contains("button \"5s\"") && screen.contains("inactive"), screen);
        assertTrue(screen.contains("Ve al faro [10, 64, 10]  0/1"), screen);
    }

    @Test
    void subQuestIsDeliveredFromTheBook() throws Exception {
        quests(dir, HUNTER);
        // The first "Entregar: Palos" comes before crafting and is refused. After 4 sticks the
        // second one completes Palos, and its LEVELS:2 reward gives level 2.
        String out = play(dir, "survival", 0, "key 76", row(0), "press Aceptar", row(0), "press Entregar: Palos",
                "craft minecraft:stick 4", row(0), "press Entregar: Palos", "inventory");
        assertTrue(out.contains("[Chat] [QuestMod] Aún no completaste todas las tareas de la misión secundaria."), out);
        assertTrue(out.contains("[Chat] [Misión secundaria completada] Palos"), out);
        assertTrue(out.contains("[Inventory] xp: level 2"), out);
    }

    @Test
    void editorSavesAndDeletesQuests() throws Exception {
        // An empty task string gives d1 an empty tasks array.
        quests(dir, simple("d1", "Otra", ""));
        String out = play(dir, "creative", 0, "key 74 shift", "press ej: mision_tutorial", "type nueva",
                "press ej: El Primer Fuego", "type La Nueva", "press Guardar");
        // The server logs who sent the save and whether that player was in creative mode.
        assertTrue(out.contains("Servidor recibio PacketSaveQuest 'nueva' de Steve | creativo=true"), out);
        assertTrue(read(dir, QUESTS).contains("\"title\": \"La Nueva\""));

        // The click at 200,87 picks the quest "nueva" in the editor's list, as the deletion then
        // shows.
        out = play(dir, "creative", 0, "key 74 shift", "click 200 87", "press Eliminar", "screen");
        assertFalse(read(dir, QUESTS).contains("nueva"));
        assertTrue(read(dir, QUESTS).contains("\"id\": \"d1\""));
        // The editor's own list drops the deleted quest at once and keeps the others.
        assertFalse(lastScreen(out).contains("text \"La Nueva\""), out);
        assertTrue(lastScreen(out).contains("text \"Otra\""), out);
    }
}
