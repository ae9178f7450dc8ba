/*
 * Stores a quest that a client sends as JSON. Each packet is logged on arrival with its id, the
 * sender, the m_7500_ result and the task and reward counts, before the permission check runs.
 * After a permitted store, the quest is read back from QuestDataManager to log its stored task
 * count, and then the full list is synced to all clients.
 */
package com.lansanor.questmod.common.network;

import com.google.gson.JsonParser;
import com.lansanor.questmod.QuestMod;
import com.lansanor.questmod.common.data.Quest;
import com.lansanor.questmod.common.data.QuestDataManager;
import com.lansanor.questmod.server.QuestServerLogic;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Paquete que el cliente envía para guardar una Quest.
 * Transfiere la Quest completa (id + datos) al servidor, que la registra.
 *
 * Requiere que el jugador esté en modo creativo para autorizarlo.
 */
public class PacketSaveQuest {

    private final Quest quest;

    public PacketSaveQuest(Quest quest) {
        this.quest = quest;
    }

    public static void encode(PacketSaveQuest pkt, FriendlyByteBuf buf) {
        // decode reads with this same 32767 limit, and the two values must stay equal.
        buf.m_130072_(pkt.quest.toJson().toString(), 32767);
    }

    public static PacketSaveQuest decode(FriendlyByteBuf buf) {
        String json = buf.m_130136_(32767);
        Quest q = Quest.fromJson(JsonParser.parseString(json).getAsJsonObject());
        return new PacketSaveQuest(q);
    }

    public static void handle(PacketSaveQuest pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // This log runs before the null check, so every packet is recorded, even one with no
            // sender. The ternary and the && keep the player's methods from being called on a null
            // player.
            QuestMod.LOGGER.info(
                "[QuestMod][DEBUG] Servidor recibio PacketSaveQuest '{}' de {} | creativo={} | tareas={} | recompensas={}",
                pkt.quest.getId(),
                player != null ? player.m_7755_().getString() : "null",
                player != null && player.m_7500_(),
                pkt.quest.getTasks().size(),
                pkt.quest.getRewards().size()
            );

            // A refused save still leaves the info line above and this warning in the log, which
            // separates a refused request from one that never arrived.
            if (player == null || !player.m_7500_()) {
                QuestMod.LOGGER.warn(
                    "[QuestMod][DEBUG] Guardado IGNORADO: jugador null o no esta en creativo."
                );
                return;
            }

            QuestDataManager.getInstance().addOrUpdateQuest(pkt.quest);
            // Reading the quest back by id logs the task count as stored, so it can be compared
            // with the count logged when the packet arrived.
            QuestMod.LOGGER.info(
                "[QuestMod][DEBUG] Guardado en QuestDataManager. Releyendo: tareas={}",
                QuestDataManager.getInstance().getQuest(pkt.quest.getId()).getTasks().size()
            );
            // The sync runs only after a permitted store, so a refused save never triggers a
            // resync.
            QuestServerLogic.syncQuestsToAll(player.m_20194_());
        });
        ctx.get().setPacketHandled(true);
    }
}
