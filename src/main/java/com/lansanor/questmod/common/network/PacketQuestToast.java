/*
 * Carries a quest id, a title and a completed flag. On the receiving side, handle queues
 * QuestToastManager.show with the title and the flag.
 */
package com.lansanor.questmod.common.network;

import com.lansanor.questmod.client.hud.QuestToastManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class PacketQuestToast {

    private final String  questId;
    private final String  questTitle;
    private final boolean completed;

    public PacketQuestToast(String questId, String questTitle, boolean completed) {
        this.questId    = questId;
        this.questTitle = questTitle;
        this.completed  = completed;
    }

    public static void encode(PacketQuestToast pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.questId);
        buf.m_130070_(pkt.questTitle);
        // The boolean is written last, so decode must read both strings before readBoolean. The
        // left-to-right order of decode's constructor arguments keeps the id ahead of the title.
        buf.writeBoolean(pkt.completed);
    }

    public static PacketQuestToast decode(FriendlyByteBuf buf) {
        return new PacketQuestToast(buf.m_130277_(), buf.m_130277_(), buf.readBoolean());
    }

    public static void handle(PacketQuestToast pkt, Supplier<NetworkEvent.Context> ctx) {
        // The toast call is queued onto the main thread instead of running on the thread that
        // received the packet.
        ctx.get().enqueueWork(() ->
            // Muestra el toast en el cliente
            QuestToastManager.show(pkt.questTitle, pkt.completed)
        );
        ctx.get().setPacketHandled(true);
    }
}
