/*
 * Drives the client-side quest screens end to end. Each test writes a quests.json with Game.quests
 * and runs one launcher session per Game.play call, scripted as keys, clicks, typed text and
 * `screen` dumps. It then cuts the printed output between command echoes such as "> screen" and ">
 * click", or reads the saved JSON files, to check what was drawn and stored. Each test gets an
 * empty game directory, so a second play call in the same test sees the files the first session
 * wrote. Comparing indexOf values checks the order in which lines were printed.
 */
package com.lansanor.questmod;

import static com.lansanor.questmod.Game.HUNTER;
import static com.lansanor.questmod.Game.QUESTS;
import static com.lansanor.questmod.Game.lastScreen;
import static com.lansanor.questmod.Game.play;
import static com.lansanor.questmod.Game.quests;
import static com.lansanor.questmod.Game.read;
import static com.lansanor.questmod.Game.row;
import static com.lansanor.questmod.Game.simple;
import static com.lansanor.questmod.Game.tab;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J15–J22: the client jobs, played through the launcher's keyboard, mouse and `screen`. */
class ClientJobsTest {

    /**
     * JUnit makes a fresh directory for each test method and deletes it afterwards, so
     * quests.json, the player file and the config folder start out absent.
     */
    @TempDir Path dir;

    /**
     * A KILL task for three zombies in the single-quoted form that Game.quests turns into JSON.
     * Its progress shows as "Mata  0/3" in the book and as "○ Mata (0/3)" in the HUD screen.
     */
    private static final String KILL = "{'type':'KILL','description':'Mata','target':'minecraft:zombie','required':3}";

    @Test
    void bookShowsCategoriesQuestsDetailsAndCloses() throws Exception {
        // Two quests in two categories, Principal from HUNTER and Diaria from simple. The book
        // therefore has two tabs, and tab(1) clicks the second at 146,122 (92 + 30 × 1).
        quests(dir, HUNTER, simple("d1", "Diaria uno", KILL));
        // Key 76 is the open_book binding checked in ServerJobsTest. row(0) clicks 200,90, the
        // first quest row. The `tick` before the third dump lets the server's reply to Aceptar
        // reach the screen, and `press x` ends with the book closed.
        String out = play(dir, "survival", 0, "key 76", "screen", tab(1), row(0), "screen", "press Aceptar", "tick", "screen",
                "press x", "screen");
        // The first dump lies between the first "> screen" echo and the first "> click", before
        // tab(1). Both category names are listed, but the Diaria quest is not.
        String first = out.substring(out.indexOf("> screen"), out.indexOf("> click"));
        assertTrue(first.contains("text \"Principal\"") && first.contains("text \"Cazador\""), first);
        assertFalse(first.contains("Diaria uno"), first);
        // The second dump is the first "> screen" after the first click, up to the Aceptar press.
        // It holds the detail of the selected quest: category, title, status, task progress and
        // the accept button.
        String second = out.substring(out.indexOf("> screen", out.indexOf("> click")), out.indexOf("> press Aceptar"));
        for (String text : new String[] { "text \"Diaria\"", "text \"Diaria uno\"", "text \"Disponible\"",
                "text \"Mata  0/3\"", "button \"Aceptar\"" })
            assertTrue(second.contains(text), text + "\n" + second);
        // The buttons follow the progress that the server sends back.
        String accepted = out.substring(out.indexOf("> tick"), out.indexOf("> press x"));
        assertTrue(accepted.contains("button \"Entregar\"") && !accepted.contains("button \"Aceptar\""), accepted);
        // lastScreen keeps only the text after the final "> screen" echo, here after `press x`,
        // where the launcher reports that no screen is open.
        assertTrue(lastScreen(out).contains("[Screen] none (HUD)"), out);
    }

    @Test
    void editorCreatesAQuestWithATaskARewardAndASubQuest() throws Exception {
        // Shift with key 74 (open_editor) opens the editor, which needs creative mode. `press`
        // clicks the widget with that label or placeholder, and `type` fills the focused field.
        // The amount field shows 1, and key 259 removes it before `type 2`; that is why the saved
        // required is 2 and not 12. Pressing a task-type label moves to the next type: ITEM then
        // CRAFT gives the CRAFT task asserted below, and the sub-quest's task reaches ADVANCEMENT,
        // whose target comes from the advancement search for "stone".
        String out = play(dir, "creative", 0, "key 74 shift",
                "press ej: mision_tutorial", "type forja", "press ej: El Primer Fuego", "type La Forja",
                "press [ ] Repetible",
                "press Tareas", "press + Añadir Tarea", "press ITEM - Recolectar",
                "press ej: Derrota al Caballero", "type Craftea espadas", "press ej: minecraft:iron_ingot",
                "type minecraft:iron_sword", "press 1", "key 259", "type 2", "press [  ] Consumir ítems al entregar",
                "press Guardar",
                "press Premios", "press + Añadir Premio", "press ej: minecraft:diamond", "type minecraft:diamond",
                "press Guardar",
                "press Secund.", "press + Nueva Secundaria", "press Tareas",
                "press + Añadir Tarea", "press ITEM - Recolectar", "press CRAFT - Craftear", "press KILL - Matar entidad",
                "press STAT - Estadistica", "press LOCATION - Ir a lugar", "press ej: Derrota al Caballero", "type Logro",
                "press v", "press Buscar logro...", "type stone", "click 220 188", "press Guardar", "press Guardar",
                "press Guardar", "screen");
        // After the last save, the editor still shows the quest together with its Eliminar button.
        assertTrue(lastScreen(out).contains("button \"Eliminar\""), out);
        // The reward was typed as a bare item id. The saved value still gains a ":1" count and a
        // displayName of "minecraft:diamond x1".
        String json = read(dir, QUESTS);
        for (String text : new String[] { "\"id\": \"forja\"", "\"title\": \"La Forja\"", "\"repeatable\": true",
                "\"type\": \"CRAFT\"", "\"target\": \"minecraft:iron_sword\"", "\"required\": 2", "\"consumable\": true",
                "\"value\": \"minecraft:diamond:1\"", "\"displayName\": \"minecraft:diamond x1\"",
                "\"type\": \"ADVANCEMENT\"", "\"target\": \"minecraft:story/mine_stone\"" })
            assertTrue(json.contains(text), text + "\n" + json);
    }

    @Test
    void textFormatScreenPutsSectionCodesIntoTheField() throws Exception {
        play(dir, "creative", 0, "key 74 shift", "press ej: mision_tutorial", "type fmt",
                "press ej: El Primer Fuego", "type Hola mundo", "press Aa", "press Sel. todo", "press Rojo",
                "press Aplicar", "press texto del juramento", "type Fin", "click 452 158", "press Dorado",
                "press Aplicar", "press Guardar");
        String json = read(dir, QUESTS);
        assertTrue(json.contains("\"title\": \"§cHola mundo§r\""), json);
        assertTrue(json.contains("\"description\": \"Fin§6\""), json);
    }

    @Test
    void iconPickerSearchesTheItemsChoosesAndClears() throws Exception {
        // The icon button is reached by scrolling the editor three notches down at 300,200. The
        // search "diamond" leaves one match, reported as "1 items", and the click at 210,126 picks
        // it.
        String out = play(dir, "creative", 0, "key 74 shift", "press ej: mision_tutorial", "type icono",
                "scroll 300 200 -3", "press Elegir icono", "press Buscar item o mod... ej: diamond, create:",
                "type diamond", "screen", "click 210 126", "press Guardar");
        assertTrue(lastScreen(out).contains("text \"1 items\""), out);
        assertTrue(read(dir, QUESTS).contains("\"iconItem\": \"minecraft:diamond\""), read(dir, QUESTS));

        // A second session reaches the saved quest from the book's Admin button and the click at
        // 200,70. Quitar then stores the icon as an empty string rather than dropping the field.
        play(dir, "creative", 0, "key 76", "press Admin", "click 200 70", "scroll 300 200 -3", "press Elegir icono",
                "press Quitar", "press Guardar");
        assertTrue(read(dir, QUESTS).contains("\"iconItem\": \"\""), read(dir, QUESTS));
    }

    @Test
    void categoryIconIsChosenInTheBookAndSaved() throws Exception {
        // Only HUNTER is loaded, so the current category is Principal and the icon is stored under
        // that name.
        quests(dir, HUNTER);
        String out = play(dir, "creative", 0, "key 76", "press Icono categ.",
                "press Buscar item o mod... ej: diamond, create:", "type emerald", "click 210 126", "screen");
        // Choosing an icon goes back to the book instead of closing all screens.
        assertTrue(lastScreen(out).contains("[Screen] QuestBookScreen"), out);
        // Category icons are kept in config/questmod/category_icons.json, outside the world save,
        // keyed by category name.
        assertTrue(read(dir, "config/questmod/category_icons.json").contains("\"Principal\": \"minecraft:emerald\""));

        // Quitar removes the category's entry altogether, so the name no longer appears in the
        // file.
        play(dir, "creative", 0, "key 76", "press Icono categ.", "press Quitar");
        assertFalse(read(dir, "config/questmod/category_icons.json").contains("Principal"));
    }

    @Test
    void hudTogglesOpensItsInteractScreenScrollsAndFollows() throws Exception {
        // Four Diaria quests, h1 to h4, all accepted below. This gives the HUD more quests than it
        // lists at once.
        List<String> quests = new ArrayList<>();
        for (int i = 1; i <= 4; i++) quests.add(simple("h" + i, "Mision " + i, KILL));
        quests(dir, quests.toArray(new String[0]));
        // After the four accepts, row(2) (200,138) selects Mision 3 and ctrl with key 71
        // (follow_quest_hud) follows it. Key 86 (interact_hud) opens HudInteractScreen. Key 258
        // (toggle_hud_scroll) comes before the second HUD scroll, the drag moves the HUD, and ctrl
        // with key 72 (toggle_hud) hides it. The six dumps follow these steps in order.
        String out = play(dir, "survival", 0, "key 76",
                row(0), "press Aceptar", row(1), "press Aceptar", row(2), "press Aceptar", row(3), "press Aceptar",
                row(2), "key 71 ctrl", "key 256", "screen",
                "key 86", "click 8 39", "click 60 26", "screen", "click 50 50 1",
                "scroll 50 40 -1", "key 86", "screen", "click 50 50 1",
                "key 258", "scroll 50 40 -1", "key 86", "screen", "drag 50 10 150 100", "key 256", "screen",
                "key 72 ctrl", "screen");
        // screens[i] is the output after the i-th "> screen" echo, and screens[0] is everything
        // before the first dump.
        String[] screens = out.split("> screen");
        // The followed quest is listed first, ahead of Mision 1.
        assertTrue(screens[1].indexOf("Mision 3") < screens[1].indexOf("Mision 1"), screens[1]);
        // One line counts the accepted quest that the HUD list leaves out.
        assertTrue(screens[1].contains("text \"+ 1 más (V)\""), screens[1]);
        // Mision 3 appears only once, so following it does not also list it in its usual place.
        assertEquals(screens[1].indexOf("Mision 3"), screens[1].lastIndexOf("Mision 3"), screens[1]);
        // In the interact screen, the task line of Mision 1 is printed between Mision 1 and Mision
        // 3, so that quest shows its tasks there.
        assertTrue(screens[2].contains("[Screen] HudInteractScreen") && screens[2].contains("text \"○ Mata (0/3)\""), screens[2]);
        assertTrue(screens[2].indexOf("Mision 1") < screens[2].indexOf("Mata (0/3)"), screens[2]);
        assertTrue(screens[2].indexOf("Mata (0/3)") < screens[2].indexOf("Mision 3"), screens[2]);
        // Screens 3 and 4 differ only in key 258 coming before the scroll. Only with it does the
        // list scroll past Mision 1.
        assertTrue(screens[3].contains("text \"Mision 1\""), screens[3]);
        assertFalse(screens[4].contains("text \"Mision 1\""), screens[4]);
        // The drag from 50,10 to 150,100 moves the HUD, and the new position is checked by the x
        // of 119 at which Mision 1 is now printed.
        assertTrue(screens[5].contains("text \"Mision 1\" at 119,"), screens[5]);
        // After toggle_hud, no quest title is drawn at all.
        assertFalse(screens[6].contains("Mision"), screens[6]);
    }

    @Test
    void toastShowsOverTheNextFramesThenGoes() throws Exception {
        quests(dir, HUNTER);
        // Permission level 2 lets /questmod complete run, and the first dump comes right after the
        // completion.
        List<String> lines = new ArrayList<>(List.of("/questmod complete q1 Steve", "screen"));
        // The inventory lines only pass time between dumps. The 51st filler is a dump instead, so
        // the list holds 2 + 100 + 1 = 103 lines, and the toast is checked midway and again at the
        // end.
        for (int i = 0; i < 100; i++) lines.add(i == 50 ? "screen" : "inventory");
        lines.add("screen");
        String out = play(dir, "survival", 2, lines.toArray(new String[0]));
        String[] screens = out.split("> screen");
        assertTrue(screens[1].contains("text \"Misión Completada\"") && screens[1].contains("text \"Cazador\""), screens[1]);
        // Once a frame, though the HUD draws layer by layer.
        assertEquals(screens[1].indexOf("Misión Completada"), screens[1].lastIndexOf("Misión Completada"), screens[1]);
        // Midway through the fillers the toast is still shown, and after the last one it is gone.
        assertTrue(screens[2].contains("Misión Completada"), screens[2]);
        assertFalse(lastScreen(out).contains("Misión Completada"), out);
    }

    @Test
    void localImagesAreResolvedThenReleased() throws Exception {
        // Images are looked up in config/questmod/textures/backgrounds. Fondo.png is a valid 4x4
        // PNG, roto.png holds plain text, and "mi fila.png" is valid but has a space in its name.
        Path folder = Files.createDirectories(dir.resolve("config/questmod/textures/backgrounds"));
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", folder.resolve("Fondo.png").toFile());
        Files.writeString(folder.resolve("roto.png"), "not an image");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", folder.resolve("mi fila.png").toFile());
        // backgroundImage "fondo" has no extension and is in lower case, yet the log shows it
        // resolved to Fondo.png.
        quests(dir, "{'id':'img','title':'Imagen','category':'Arte','backgroundImage':'fondo','rowImage':'roto.png'}",
                "{'id':'img2','title':'Otra','category':'Arte','rowImage':'mi fila.png'}");
        String out = play(dir, "survival", 0, "key 76", row(0), "key 256", "/questmodc reloadtextures");
        assertTrue(out.contains("[QuestMod] Imagen cargada desde config (bg): Fondo.png"), out);
        assertTrue(out.contains("[QuestMod] Error al cargar imagen 'roto.png'"), out);
        // The valid image whose name holds a space is reported as an error just like the broken
        // file.
        assertTrue(out.contains("[QuestMod] Error al cargar imagen 'mi fila.png'"), out);
        // Only Fondo.png loaded, so reloadtextures releases exactly one texture.
        assertTrue(out.contains("[Chat] [QuestMod] Texturas locales recargadas (1 liberadas)"), out);
    }

    @Test
    void killTasksOfAKnownMobGetAnEntityIcon() throws Exception {
        // The second KILL task is appended after KILL inside the same tasks array, with a target
        // id the game does not know.
        quests(dir, simple("k1", "Mobs", KILL + ",{'type':'KILL','description':'Unicornio','target':'minecraft:unicorn'}"));
        // The click at 496,108 hits the ">" toggle drawn at 493,106 for the zombie task.
        String out = play(dir, "survival", 0, "key 76", row(0), "screen", "click 496 108", "screen");
        String before = out.substring(out.indexOf("> screen"), out.indexOf("> click 496"));
        assertTrue(before.contains("text \">\" at 493,106"), before);
        // The unknown mob's task, on the next line, gets no toggle.
        assertFalse(before.contains("at 493,120"), before);
        // After the click, the same toggle is drawn as "v".
        assertTrue(lastScreen(out).contains("text \"v\" at 493,106"), out);
    }
}
