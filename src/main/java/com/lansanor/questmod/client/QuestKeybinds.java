package com.lansanor.questmod.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

/**
 * Teclas de misiones, en la categoría "key.categories.questmod".
 * Se leen en {@code ClientEventHandler} solo cuando no hay ninguna
 * pantalla abierta.
 *
 *   <ul>
 *     <li>{@link #OPEN_QUEST_BOOK} (L): abrir el libro de misiones.</li>
 *     <li>{@link #TOGGLE_QUEST_HUD} (Ctrl+H): mostrar/ocultar el HUD de
 *         misión activa.</li>
 *     <li>{@link #OPEN_QUEST_EDITOR} (Shift+J): abrir el editor de
 *         misiones. Solo en modo creativo.</li>
 *     <li>{@link #FOLLOW_QUEST_IN_HUD} (Ctrl+G): seguir una misión en el HUD.</li>
 *   </ul>
 */
@SuppressWarnings({"removal", "deprecation"})
public class QuestKeybinds {

    // KeyConflictContext.IN_GAME means these are not flagged as conflicting with bindings that
    // only act inside GUIs. The first argument is a translation key and needs a language entry to
    // show a readable name.
    public static final KeyMapping OPEN_QUEST_BOOK = new KeyMapping(
            "key.questmod.open_book",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            76,
            "key.categories.questmod"
    );

    // With a KeyModifier, the mapping fires only while that modifier is held, so it can share its
    // key with an unmodified binding.
    public static final KeyMapping TOGGLE_QUEST_HUD = new KeyMapping(
            "key.questmod.toggle_hud",
            KeyConflictContext.IN_GAME,
            KeyModifier.CONTROL,
            InputConstants.Type.KEYSYM,
            72,
            "key.categories.questmod"
    );

    // Holding the modifier alone is not enough; ClientEventHandler also requires m_7500_ before
    // opening the editor.
    public static final KeyMapping OPEN_QUEST_EDITOR = new KeyMapping(
            "key.questmod.open_editor",
            KeyConflictContext.IN_GAME,
            KeyModifier.SHIFT,
            InputConstants.Type.KEYSYM,
            74,
            "key.categories.questmod"
    );

    public static final KeyMapping FOLLOW_QUEST_IN_HUD = new KeyMapping(
            "key.questmod.follow_quest_hud",
            KeyConflictContext.IN_GAME,
            KeyModifier.CONTROL, InputConstants.Type.KEYSYM, 71, "key.categories.questmod"
    );

    /** Alterna el modo scroll del HUD de misión activa (Tab). */
    public static final KeyMapping TOGGLE_HUD_SCROLL = new KeyMapping(
            "key.questmod.toggle_hud_scroll",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            258,
            "key.categories.questmod"
    );

    /** Abre una pantalla para operar el HUD con el mouse (V). */
    public static final KeyMapping INTERACT_HUD = new KeyMapping(
            "key.questmod.interact_hud",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            86,
            "key.categories.questmod"
    );

    // Enqueued from ClientSetup.init. The mappings reach the game only through
    // ClientSetup.onRegisterKeybinds, not through this method.
    public static void register() {
        // Se registran por el evento RegisterKeyMappingsEvent
        // en ClientSetup#onRegisterKeybinds.
    }
}
