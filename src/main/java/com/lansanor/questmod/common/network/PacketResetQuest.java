/*
 * Lets a client ask the server to clear the sender's own progress on one quest. handle looks up
 * the quest in QuestDataManager and fetches the sender's QuestPlayerData using the string from
 * m_20149_. It then resets that quest's QuestProgress, saves the player's data and syncs back to
 * the sender only.
 */
package com.lansanor.questmod.common.network;

import com.lansanor.questmod.common.data.Quest;
import com.lansanor.questmod.common.data.QuestDataManager;
import com.lansanor.questmod.common.data.QuestPlayerData;
import com.lansanor.questmod.server.QuestServerLogic;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketResetQuest {

    private final String questId;

    public PacketResetQuest(String questId) { this.questId = questId; }

    public static void encode(PacketResetQuest msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.questId);
    }

    public static PacketResetQuest decode(FriendlyByteBuf buf) {
        return new PacketResetQuest(buf.m_130277_());
    }

    public static void handle(PacketResetQuest msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Verificar que la quest existe y es repetible
            Quest quest = QuestDataManager.getInstance().getQuest(msg.questId);
            // Returning here means nothing is saved and nothing is sent back to the client.
            if (quest == null || !quest.isRepeatable()) return;

            // Borrar todo el progreso de esta quest
            String uuid = player.m_20149_();
            QuestPlayerData data = QuestDataManager.getInstance().getPlayerData(uuid);
            QuestPlayerData.QuestProgress prog = data.get(msg.questId);
            // A player with no progress entry for this quest gets no save and no sync, because
            // reset only applies to an entry that already exists.
            if (prog != null) {
                prog.reset();
                QuestDataManager.getInstance().savePlayerData(uuid);
                // Only this player's progress changed, so the sync goes to the sender alone rather
                // than to every client.
                QuestServerLogic.syncQuestsToPlayer(player);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
