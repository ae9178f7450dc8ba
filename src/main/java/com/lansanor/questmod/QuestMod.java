/*
 * Entry point of the mod: the constructor attaches item registration and the common-setup listener
 * to the mod event bus, adds client listeners only on the client distribution through
 * DistExecutor, then registers this instance on the Forge bus. Network registration waits until
 * common setup, quest definitions load once the server is starting, and commands register whenever
 * the dispatcher event fires. Capability attachment is cancelled for entities whose persistent
 * data carries the questmod_dummy flag.
 */
package com.lansanor.questmod;

import com.lansanor.questmod.client.ClientSetup;
import com.lansanor.questmod.common.data.QuestDataManager;
import com.lansanor.questmod.common.network.QuestNetwork;
import com.lansanor.questmod.common.registry.ModItems;
import com.lansanor.questmod.server.commands.QuestCommand;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(QuestMod.MOD_ID)
public class QuestMod {

    public static final String MOD_ID = "questmod";
    public static final Logger LOGGER = LogManager.getLogger();

    public QuestMod() {
        IEventBus modBus  = FMLJavaModLoadingContext.get().getModEventBus();
        IEventBus forgeBus = MinecraftForge.EVENT_BUS;

        // Registro de items
        ModItems.register(modBus);

        // Setup comun (red)
        modBus.addListener(this::commonSetup);

        // Setup de cliente
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            // These listeners are added only on the client distribution, so a dedicated server
            // never registers any ClientSetup handler.
            modBus.addListener(ClientSetup::init);
            modBus.addListener(ClientSetup::onRegisterKeybinds);
        modBus.addListener(ClientSetup::onRegisterOverlays);
        });

        // Eventos forge
        forgeBus.register(this);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers QuestNetwork.register to the main thread after parallel mod setup,
        // instead of running it on the thread that delivers this event.
        event.enqueueWork(QuestNetwork::register);
    }

    // Cargar misiones al arrancar el servidor
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Quest definitions are loaded with the starting server's instance, so they are read again
        // on every server start.
        QuestDataManager.getInstance().loadQuests(event.getServer());
    }

    // Registrar comandos
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        QuestCommand.register(event.getDispatcher());
    }

    // Cancela el evento para las entidades marcadas con "questmod_dummy" en sus datos persistentes.
    @SubscribeEvent
    public void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        if (!event.getObject().getPersistentData().m_128471_("questmod_dummy")) return;
        event.setCanceled(true);
    }
}
