/*
 * Lets a client ask the server to remove a quest by id. Once the sender passes the m_7500_ check,
 * the quest is removed from QuestDataManager and the reduced list is sent to every client.
 */
package com.lansanor.questmod.common.network;

import com.lansanor.questmod.common.data.QuestDataManager;
import com.lansanor.questmod.server.QuestServerLogic;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketDeleteQuest {

    private final String questId;

    public PacketDeleteQuest(String questId) { this.questId = questId; }

    public static void encode(PacketDeleteQuest pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.questId);
    }

    public static PacketDeleteQuest decode(FriendlyByteBuf buf) {
        return new PacketDeleteQuest(buf.m_130277_());
    }

    public static void handle(PacketDeleteQuest pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A null sender, or one for whom m_7500_ is false, leaves the quest in place and gets
            // no reply.
            if (player == null || !player.m_7500_()) return;

            QuestDataManager.getInstance().removeQuest(pkt.questId);
            // The sync goes to all clients after the removal, so no client keeps listing the
            // deleted quest.
            QuestServerLogic.syncQuestsToAll(player.m_20194_());
        });
        ctx.get().setPacketHandled(true);
    }
}
