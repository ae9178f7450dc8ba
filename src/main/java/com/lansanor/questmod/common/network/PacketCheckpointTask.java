/*
 * Sends a quest id and a task index from a client so the server can record a checkpoint for the
 * sending player through QuestServerLogic.markCheckpoint. decode reads the string and then the
 * int, the same order encode writes them, and swapping either side would misread the stream.
 */
package com.lansanor.questmod.common.network;

import com.lansanor.questmod.server.QuestServerLogic;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketCheckpointTask {

    private final String questId;
    /**
     * Passed to markCheckpoint exactly as the client sent it, with no range check in this class.
     */
    private final int    taskIndex;

    public PacketCheckpointTask(String questId, int taskIndex) {
        this.questId   = questId;
        this.taskIndex = taskIndex;
    }

    public static void encode(PacketCheckpointTask pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.questId);
        buf.writeInt(pkt.taskIndex);
    }

    public static PacketCheckpointTask decode(FriendlyByteBuf buf) {
        return new PacketCheckpointTask(buf.m_130277_(), buf.readInt());
    }

    public static void handle(PacketCheckpointTask pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            QuestServerLogic.markCheckpoint(player, pkt.questId, pkt.taskIndex);
        });
        ctx.get().setPacketHandled(true);
    }
}
