/*
 * Sends an edited quest as JSON to the server. The server stores it with addOrUpdateQuest, resyncs
 * every client and logs the sender's name and the quest id. Its steps are the same as
 * PacketCreateQuest's, and only the log text differs.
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

public class PacketUpdateQuest {

    private final Quest quest;

    public PacketUpdateQuest(Quest quest) { this.quest = quest; }

    public static void encode(PacketUpdateQuest msg, FriendlyByteBuf buf) {
        // encode and decode share the 32767 limit, and the two values must be changed together.
        buf.m_130072_(msg.quest.toJson().toString(), 32767);
    }

    public static PacketUpdateQuest decode(FriendlyByteBuf buf) {
        String json = buf.m_130136_(32767);
        Quest quest = Quest.fromJson(JsonParser.parseString(json).getAsJsonObject());
        return new PacketUpdateQuest(quest);
    }

    public static void handle(PacketUpdateQuest msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A sender who fails the m_7500_ check is dropped with no log entry, whereas
            // PacketSaveQuest logs a warning in that case.
            if (player == null || !player.m_7500_()) return;

            QuestDataManager.getInstance().addOrUpdateQuest(msg.quest);
            // The resync comes after the store, so every client receives the edited version.
            QuestServerLogic.syncQuestsToAll(player.m_20194_());
            QuestMod.LOGGER.info("Quest actualizada por {}: {}",
                player.m_7755_().getString(), msg.quest.getId());
        });
        ctx.get().setPacketHandled(true);
    }
}
