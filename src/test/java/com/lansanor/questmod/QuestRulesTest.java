/*
 * Checks the rules that quest jobs depend on, each through a full launcher session. A test writes
 * quests.json, plays commands, simulated world events (goto, tick, stat, pickup) and book or
 * editor clicks, then searches the chat, inventory and screen lines or the saved quests.json.
 * Position, stat and inventory figures are chosen so that each rule gives a result that can be
 * told apart from the wrong one.
 */
package com.lansanor.questmod;

import static com.lansanor.questmod.Game.EXPLORER;
import static com.lansanor.questmod.Game.HUNTER;
import static com.lansanor.questmod.Game.QUESTS;
import static com.lansanor.questmod.Game.lastScreen;
import static com.lansanor.questmod.Game.play;
import static com.lansanor.questmod.Game.quests;
import static com.lansanor.questmod.Game.read;
import static com.lansanor.questmod.Game.row;
import static com.lansanor.questmod.Game.simple;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: status, cooldown, tracking, consumption, rewards, permissions, formatting. */
class QuestRulesTest {

    /**
     * A fresh game directory for each test, so no progress carries over between tests.
     */
    @TempDir Path dir;

    @Test
    void completionComesBeforeRequirementsAndARepeatableQuestWaitsItsCooldown() throws Exception {
        // q3 is EXPLORER with no requirement and a cooldown of 0, so it can be started again as
        // soon as it is completed.
        String quick = EXPLORER.replace("'requiredQuestIds':['q1'],", "").replace("'cooldownTicks':100", "'cooldownTicks':0")
                .replace("'q2','title':'Explorador'", "'q3','title':'Rapida'");
        quests(dir, HUNTER, EXPLORER, quick);
        // q1 is reset only after q2 was completed. row(1) shows q2 as Completada even though its
        // requirement is now unmet, and its 100-tick cooldown shows as "Repetible - 5s" (100 ticks
        // at 20 per second).
        String out = play(dir, "survival", 2, "/questmod complete q1 Steve", "/questmod complete q2 Steve",
                "/questmod complete q3 Steve", "/questmod reset q1 Steve",
                "key 76", row(1), "screen", row(2), "screen", "press Aceptar", row(2), "screen");
        String[] screens = out.split("> screen");
        assertTrue(screens[1].contains("text \"Completada\"") && screens[1].contains("text \"Repetible - 5s\""), screens[1]);
        assertFalse(screens[1].contains("Aceptar"), screens[1]);
        // The completed q3 is offered as Disponible again and still shows the last run's 5/5.
        // Accepting it restarts the task at 0/5.
        assertTrue(screens[2].contains("text \"Disponible\"") && screens[2].contains("text \"Salta  5/5\""), screens[2]);
        assertTrue(screens[3].contains("text \"En Progreso\"") && screens[3].contains("text \"Salta  0/5\""), screens[3]);
    }

    @Test
    void locationCountsOnTheRadiusEdgeAndOnlyEveryTwentyTicks() throws Exception {
        // The target is centre 0,64,0 with radius 10. Point 6,64,9 is √117 ≈ 10.8 away and must
        // not count during 40 ticks. Point 6,64,8 is exactly √100 = 10 away and counts.
        quests(dir, simple("loc", "Zona", "{'type':'LOCATION','description':'Ve','target':'0,64,0,10'}"));
        String out = play(dir, "survival", 0, "key 76", row(0), "press Aceptar", "key 256",
                "goto 6 64 9", "tick 40", "goto 6 64 8", "tick 19", "screen", "tick 1");
        // The check runs on a 20-tick step: after 40 + 19 = 59 ticks nothing is counted yet, and
        // the 60th tick counts the point on the edge.
        assertTrue(out.substring(out.indexOf("> screen")).contains("[Chat] [Zona] Ve: 1/1"), out);
        assertFalse(out.substring(0, out.indexOf("> screen")).contains("Ve: 1/1"), out);
    }

    @Test
    void statsCountTheirRiseSinceTrackingBeganAndNeverADrop() throws Exception {
        quests(dir, simple("st", "Saltos", "{'type':'STAT','description':'Salta','target':'minecraft:jump','required':5}"));
        // The jump stat is already 10 when the quest is accepted, and that is the baseline. +2
        // gives 12, so 2/5. The drop to 11 keeps 2, and the climb back to 12 adds one, giving 3/5.
        // Neither the absolute 12 nor a drop to 1 is ever shown.
        String out = play(dir, "survival", 0, "stat minecraft:jump 10", "key 76", row(0), "press Aceptar", "key 256",
                "tick 20", "stat minecraft:jump 2", "tick 20", "stat minecraft:jump -1", "tick 20", "stat minecraft:jump 1",
                "tick 20");
        assertTrue(out.contains("[Chat] [Saltos] Salta: 2/5"), out);
        assertTrue(out.contains("[Chat] [Saltos] Salta: 3/5"), out);
        assertFalse(out.contains("Salta: 12/5") || out.contains("Salta: 1/5"), out);
    }

    @Test
    void deliveryTakesTheRequiredItemsFromTheFirstSlotsOnAndOnlyForConsumableTasks() throws Exception {
        // Quest "it" consumes 65 diamonds and only checks 2 emeralds. Quest "it2" then needs 2
        // more diamonds than are left.
        quests(dir, simple("it", "Entrega", "{'type':'ITEM','description':'Trae','target':'minecraft:diamond','required':65,"
                + "'consumable':true},{'type':'ITEM','description':'Ensena','target':'minecraft:emerald','required':2}"),
                simple("it2", "Otra", "{'type':'ITEM','description':'Trae','target':'minecraft:diamond','required':2,'consumable':true}"));
        // The 66 diamonds fill slot 0 with a stack of 64 and put 2 in slot 1, and the emeralds go
        // to slot 2. Delivering "it" takes 64 + 1 from slot 0 onward and leaves 1 diamond in slot
        // 1.
        String out = play(dir, "survival", 0, "key 76", row(0), "press Aceptar", row(1), "press Aceptar", "key 256",
                "pickup minecraft:diamond 66", "pickup minecraft:emerald 2", "key 76", row(0), "press Entregar",
                "key 76", row(1), "press Entregar", "inventory");
        // The second delivery finds one diamond of the two it takes, and takes nothing.
        assertTrue(out.contains("[Chat] [QuestMod] No tienes en el inventario los ítems a entregar."), out);
        assertFalse(out.contains("la misión 'Otra'"), out);
        assertTrue(out.contains("[Inventory] slot 1: 1 minecraft:diamond"), out);
        assertTrue(out.contains("[Inventory] slot 2: 2 minecraft:emerald"), out);
        // Slot 0 is emptied by the first delivery, and the emeralds stay because their task is not
        // consumable.
        assertFalse(out.contains("slot 0: "), out);
    }

    @Test
    void rewardValuesTakeTheirFormatsAndABadOneIsLoggedWhileTheRestAreGiven() throws Exception {
        // The bad XP value "muchos" is logged while the other rewards are still given. An item
        // without a count gives 1, and LEVELS:3 gives three levels. A speed effect with no
        // amplifier part, and an item id the game does not know, leave nothing in the inventory
        // dump.
        quests(dir, "{'id':'r','title':'Premios','rewards':[{'type':'XP','value':'muchos'},{'type':'ITEM','value':'minecraft:diamond'},"
                + "{'type':'ITEM','value':'minecraft:unobtainium:5'},{'type':'XP','value':'LEVELS:3'},"
                + "{'type':'EFFECT','value':'minecraft:speed:100'},{'type':'EFFECT','value':'minecraft:strength:40:0'},"
                + "{'type':'COMMAND','value':'give @p minecraft:apple 2'}]}");
        String out = play(dir, "survival", 2, "/questmod complete r Steve", "inventory");
        assertTrue(out.contains("[QuestMod] Error dando recompensa 'muchos'"), out);
        assertTrue(out.contains("[Inventory] slot 0: 1 minecraft:diamond"), out);
        assertTrue(out.contains("[Inventory] slot 1: 2 minecraft:apple"), out);
        assertTrue(out.contains("[Inventory] xp: level 3, 0 points in all"), out);
        // Amplifier 0 shows as x1 with the 40-tick duration from the value.
        assertTrue(out.contains("[Inventory] effect minecraft:strength x1, 40 ticks"), out);
        assertFalse(out.contains("effect minecraft:speed") || out.contains("unobtainium:"), out);
    }

    @Test
    void anItemRewardThatDoesNotFitIsDropped() throws Exception {
        quests(dir, "{'id':'r','title':'Premios','rewards':[{'type':'ITEM','value':'minecraft:emerald:2'}]}");
        // Thirty-six swords, which do not stack, fill every inventory slot, so the emerald reward
        // cannot be stored and is dropped.
        String out = play(dir, "survival", 2, "pickup minecraft:iron_sword 36", "/questmod complete r Steve");
        assertTrue(out.contains("[Game] Steve drops 2 minecraft:emerald"), out);
    }

    @Test
    void questCommandsNeedPermissionLevelTwo() throws Exception {
        quests(dir, HUNTER);
        // At permission level 1 the /questmod command is not available, so the launcher reports it
        // as unknown.
        String out = play(dir, "survival", 1, "/questmod complete q1 Steve", "inventory");
        assertTrue(out.contains("[Chat] [error] Unknown or incomplete command"), out);
        assertFalse(out.contains("Misión completada"), out);
    }

    @Test
    void formatFindsAPhraseAmongCodesAndSaysWhenItIsNotThere() throws Exception {
        // "mundo" is found inside "Hola mundo feliz" and wrapped in Azul. "feliz mundo" does not
        // occur, so the dump before Aplicar shows the not-found message. In the description, the
        // click, one key and two shifted keys select the first "ja" of "jaja" before Rojo is
        // applied.
        String out = play(dir, "creative", 0, "key 74 shift", "press ej: mision_tutorial", "type f",
                "press ej: El Primer Fuego", "type Hola mundo feliz", "press Aa", "press Buscar frase", "press Escribe o pega la frase exacta a formatear...", "type mundo",
                "press Azul", "press Aplicar", "press Aa", "press Buscar frase", "press Escribe o pega la frase exacta a formatear...",
                "type feliz mundo", "press Verde",
                "screen", "press Aplicar",
                "press texto del juramento", "type jaja", "click 452 158", "key 268", "key 262 shift", "key 262 shift",
                "press Rojo", "press Aplicar", "press Guardar");
        assertTrue(lastScreen(out).contains("text \"No se encontro \"feliz mundo\" en el texto\""), out);
        assertTrue(read(dir, QUESTS).contains("\"title\": \"Hola §9mundo§r feliz\""), read(dir, QUESTS));
        // A selection made left to right, with the same text right after it.
        assertTrue(read(dir, QUESTS).contains("\"description\": \"§cja§rja\""), read(dir, QUESTS));
    }

    @Test
    void editorSavesNothingWithoutAnId() throws Exception {
        // No id is typed, only a title.
        String out = play(dir, "creative", 0, "key 74 shift", "press ej: El Primer Fuego", "type Sin id", "press Guardar");
        assertFalse(out.contains("PacketSaveQuest"), out);
        // The server wrote an empty list at start, and with no packet sent it stays exactly "[]".
        assertTrue(read(dir, QUESTS).equals("[]"));
    }
}
