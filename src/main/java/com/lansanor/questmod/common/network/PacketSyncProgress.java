/*
 * Carries one player's QuestPlayerData as a JSON string. On the receiving client it replaces the
 * copy held in ClientQuestCache through setPlayerData.
 */
package com.lansanor.questmod.common.network;

import com.google.gson.JsonParser;
import com.lansanor.questmod.client.ClientQuestCache;
import com.lansanor.questmod.common.data.QuestPlayerData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Servidor → Cliente: sincroniza el progreso de misiones del jugador.
 */
public class PacketSyncProgress {

    private final QuestPlayerData playerData;

    public PacketSyncProgress(QuestPlayerData data) { this.playerData = data; }

    public static void encode(PacketSyncProgress pkt, FriendlyByteBuf buf) {
        // Both sides use PacketSyncQuests.MAX_JSON_LENGTH, which is 262144, instead of 32767, so
        // larger progress data fits. That field is package-private, so this class must stay in the
        // same package.
        buf.m_130072_(pkt.playerData.toJson().toString(), PacketSyncQuests.MAX_JSON_LENGTH);
    }

    public static PacketSyncProgress decode(FriendlyByteBuf buf) {
        String json = buf.m_130136_(PacketSyncQuests.MAX_JSON_LENGTH);
        QuestPlayerData data = QuestPlayerData.fromJson(JsonParser.parseString(json).getAsJsonObject());
        return new PacketSyncProgress(data);
    }

    public static void handle(PacketSyncProgress pkt, Supplier<NetworkEvent.Context> ctx) {
        // The cache is replaced on the client's main thread through enqueueWork, not on the thread
        // that received the packet.
        ctx.get().enqueueWork(() -> ClientQuestCache.setPlayerData(pkt.playerData));
        ctx.get().setPacketHandled(true);
    }
}
