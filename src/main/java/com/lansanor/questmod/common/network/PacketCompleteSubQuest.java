/*
 * Carries a quest id and a sub-quest id from a client. On the server thread, handle passes both
 * ids and the sending player to QuestServerLogic.completeSubQuest, and does nothing if there is no
 * sender.
 */
package com.lansanor.questmod.common.network;

import com.lansanor.questmod.server.QuestServerLogic;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketCompleteSubQuest {

    private final String questId;
    private final String subQuestId;

    public PacketCompleteSubQuest(String questId, String subQuestId) {
        this.questId    = questId;
        this.subQuestId = subQuestId;
    }

    public static void encode(PacketCompleteSubQuest pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.questId);
        buf.m_130070_(pkt.subQuestId);
    }

    public static PacketCompleteSubQuest decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the first string read becomes
        // questId and the second becomes subQuestId, matching the order encode writes them.
        return new PacketCompleteSubQuest(buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(PacketCompleteSubQuest pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            QuestServerLogic.completeSubQuest(player, pkt.questId, pkt.subQuestId);
        });
        ctx.get().setPacketHandled(true);
    }
}
