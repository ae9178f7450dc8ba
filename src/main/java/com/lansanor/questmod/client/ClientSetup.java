package com.lansanor.questmod.client;

import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

public class ClientSetup {
    /**
     * Both tasks go through enqueueWork, so they run on the main thread after parallel client
     * setup.
     */
    public static void init(FMLClientSetupEvent event) {
        event.enqueueWork(QuestKeybinds::register);
        // Crea la carpeta de texturas locales si no existe, para que el
        // usuario pueda soltar imágenes ahí sin necesidad de crear
        // carpetas a mano.
        event.enqueueWork(CustomTextureManager::ensureFolderExistsOnStartup);
    }

    public static void registerScreens(FMLClientSetupEvent event) {
    }

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
    }

    /**
     * Registra las teclas de misiones.
     */
    @SubscribeEvent
    public static void onRegisterKeybinds(RegisterKeyMappingsEvent event) {
        // A mapping has to be registered through this event to appear in the controls menu and
        // have its binding saved.
        event.register(QuestKeybinds.OPEN_QUEST_BOOK);
        event.register(QuestKeybinds.TOGGLE_QUEST_HUD);
        event.register(QuestKeybinds.OPEN_QUEST_EDITOR);
        event.register(QuestKeybinds.FOLLOW_QUEST_IN_HUD);
        event.register(QuestKeybinds.TOGGLE_HUD_SCROLL);
        event.register(QuestKeybinds.INTERACT_HUD);
    }
}
