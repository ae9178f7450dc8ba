/*
 * Creates the mod's one SimpleChannel and registers each quest packet on it with its encode,
 * decode and handle methods. Message ids come from a static counter in the order register makes
 * its calls, so register has to run exactly once and in the same order on client and server.
 */
package com.lansanor.questmod.common.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class QuestNetwork {

    /**
     * Both acceptance predicates compare the other side's version string with this value, so a
     * client and a server connect only when both report "1". Changing it makes builds with
     * different values refuse each other.
     */
    private static final String PROTOCOL = "1";

    /**
     * The channel is named questmod:main, and the supplier offers PROTOCOL as this side's version.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("questmod", "main"),
        () -> PROTOCOL,
        PROTOCOL::equals,
        PROTOCOL::equals
    );

    /**
     * Incremented once per registerMessage call, which gives ids 0 to 9 in the order below. After
     * register finishes, the counter holds 10.
     */
    private static int id = 0;

    public static void register() {
        // The order of these calls fixes each packet's id: PacketSyncQuests gets 0,
        // PacketStartQuest gets 2 and PacketCancelQuest gets 9. Reordering these calls, inserting
        // one in the middle or registering a different list on one side shifts the ids, and that
        // side then decodes packets as the wrong class.
        CHANNEL.registerMessage(id++, PacketSyncQuests.class,     PacketSyncQuests::encode,     PacketSyncQuests::decode,     PacketSyncQuests::handle);
        CHANNEL.registerMessage(id++, PacketSyncProgress.class,   PacketSyncProgress::encode,   PacketSyncProgress::decode,   PacketSyncProgress::handle);
        CHANNEL.registerMessage(id++, PacketStartQuest.class,     PacketStartQuest::encode,     PacketStartQuest::decode,     PacketStartQuest::handle);
        CHANNEL.registerMessage(id++, PacketCompleteQuest.class,  PacketCompleteQuest::encode,  PacketCompleteQuest::decode,  PacketCompleteQuest::handle);
        CHANNEL.registerMessage(id++, PacketSaveQuest.class,      PacketSaveQuest::encode,      PacketSaveQuest::decode,      PacketSaveQuest::handle);
        CHANNEL.registerMessage(id++, PacketDeleteQuest.class,    PacketDeleteQuest::encode,    PacketDeleteQuest::decode,    PacketDeleteQuest::handle);
        CHANNEL.registerMessage(id++, PacketCheckpointTask.class, PacketCheckpointTask::encode, PacketCheckpointTask::decode, PacketCheckpointTask::handle);
        CHANNEL.registerMessage(id++, PacketQuestToast.class,     PacketQuestToast::encode,     PacketQuestToast::decode,     PacketQuestToast::handle);
        CHANNEL.registerMessage(id++, PacketCompleteSubQuest.class, PacketCompleteSubQuest::encode, PacketCompleteSubQuest::decode, PacketCompleteSubQuest::handle);
        CHANNEL.registerMessage(id++, PacketCancelQuest.class,    PacketCancelQuest::encode,    PacketCancelQuest::decode,    PacketCancelQuest::handle);
    }
}
