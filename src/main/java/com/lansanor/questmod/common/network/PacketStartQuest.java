/*
 * Lets a client ask the server to start a quest by id. handle queues QuestServerLogic.startQuest
 * for the sending player on the server thread and does nothing if there is no sender.
 */
package com.lansanor.questmod.common.network;

import com.lansanor.questmod.server.QuestServerLogic;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketStartQuest {

    private final String questId;

    public PacketStartQuest(String questId) { this.questId = questId; }

    public static void encode(PacketStartQuest pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.questId);
    }

    public static PacketStartQuest decode(FriendlyByteBuf buf) {
        return new PacketStartQuest(buf.m_130277_());
    }

    public static void handle(PacketStartQuest pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            QuestServerLogic.startQuest(player, pkt.questId);
        });
        // setPacketHandled runs right away, outside the queued task, so the packet is marked
        // handled before startQuest has run.
        ctx.get().setPacketHandled(true);
    }
}
