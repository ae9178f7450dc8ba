/*
 * Lets a client ask the server to complete a quest for the sending player. On the server thread,
 * completeQuest is called only after QuestServerLogic.holdsTaskItems returns true for that player
 * and quest.
 */
package com.lansanor.questmod.common.network;

import com.lansanor.questmod.server.QuestServerLogic;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketCompleteQuest {

    private final String questId;

    public PacketCompleteQuest(String questId) { this.questId = questId; }

    public static void encode(PacketCompleteQuest pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.questId);
    }

    public static PacketCompleteQuest decode(FriendlyByteBuf buf) {
        return new PacketCompleteQuest(buf.m_130277_());
    }

    public static void handle(PacketCompleteQuest pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A null sender or a false holdsTaskItems result ends the request here, with nothing
            // completed and no reply sent.
            if (player == null || !QuestServerLogic.holdsTaskItems(player, pkt.questId)) return;
            QuestServerLogic.completeQuest(player, pkt.questId);
        });
        ctx.get().setPacketHandled(true);
    }
}
