/*
 * Carries a quest id from a client to the server, where handle asks QuestServerLogic.cancelQuest
 * to cancel that quest for the sending player. encode and decode move the single string field.
 */
package com.lansanor.questmod.common.network;

import com.lansanor.questmod.server.QuestServerLogic;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketCancelQuest {

    private final String questId;

    public PacketCancelQuest(String questId) {
        this.questId = questId;
    }

    public static void encode(PacketCancelQuest pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.questId);
    }

    public static PacketCancelQuest decode(FriendlyByteBuf buf) {
        return new PacketCancelQuest(buf.m_130277_());
    }

    public static void handle(PacketCancelQuest pkt, Supplier<NetworkEvent.Context> ctx) {
        // The cancel runs later on the main thread, while setPacketHandled below runs at once,
        // outside the queued task, so the packet counts as handled before the cancel happens.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) QuestServerLogic.cancelQuest(player, pkt.questId);
        });
        ctx.get().setPacketHandled(true);
    }
}
