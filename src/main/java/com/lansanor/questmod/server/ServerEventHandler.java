/*
 * Bridges Forge game events to QuestServerLogic on the server side. Login resends quest data to
 * the player, and logout drops the player's cached quest data and stat cache. Kills, item pickups,
 * crafts and earned advancements are turned into registry id strings and forwarded as quest
 * progress events. A tick handler runs location and stat task checks on a throttled schedule, and
 * every handler acts only when the relevant entity is a ServerPlayer.
 */
package com.lansanor.questmod.server;

import com.lansanor.questmod.common.data.QuestDataManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "questmod", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ServerEventHandler {

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            QuestServerLogic.syncQuestsToPlayer(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Both caches are keyed by the same m_20149_() value and are cleared together; the
            // next login rebuilds the client view through syncQuestsToPlayer.
            QuestDataManager.getInstance().evictPlayer(player.m_20149_());
            QuestServerLogic.clearStatCache(player.m_20149_());
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            // A type with no registry key yields null and the kill is ignored; otherwise the key
            // goes on as a namespace:path string.
            ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(event.getEntity().m_6095_());
            if (entityId != null) {
                QuestServerLogic.onPlayerKill(player, entityId.toString());
            }
        }
    }

    @SubscribeEvent
    public static void onItemPickup(EntityItemPickupEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ItemStack stack = event.getItem().m_32055_();
            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (itemId != null) {
                // Same null-key rule as kills; the id string and the stack's m_41613_() value both
                // go to onItemPickup.
                QuestServerLogic.onItemPickup(player, itemId.toString(), stack.m_41613_());
            }
        }
    }

    @SubscribeEvent
    public static void onItemCraft(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (event.getCrafting().m_41619_()) return;
            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(event.getCrafting().m_41720_());
            if (itemId != null) {
                QuestServerLogic.onItemCraft(player, itemId.toString(), event.getCrafting().m_41613_());
            }
        }
    }

    @SubscribeEvent
    public static void onAdvancement(AdvancementEvent.AdvancementEarnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ResourceLocation advId = event.getAdvancement().m_138327_();
            if (advId != null) {
                QuestServerLogic.onAdvancement(player, advId.toString());
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // PlayerTickEvent fires in both START and END phases, and on the logical client too, so
        // these two returns leave one server-side run per player tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Throttles the checks to calls where f_19797_ is a multiple of 20: a value of 40 runs
        // them, while 41 through 59 return here.
        if (player.f_19797_ % 20 != 0) return;

        QuestServerLogic.checkLocationTasks(player);
        QuestServerLogic.checkStatTasks(player);
    }
}
