package com.lansanor.questmod.common.network;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lansanor.questmod.client.ClientQuestCache;
import com.lansanor.questmod.common.data.Quest;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Servidor → Cliente: sincroniza la lista completa de Quest.
 */
public class PacketSyncQuests {

    /**
     * Largest JSON, in characters, that the syncs to a client carry: 3 UTF-8 bytes each stay within
     * the 1 MiB a packet to a client may hold. The default 32767 is too small for many quests.
     */
    static final int MAX_JSON_LENGTH = 262144;

    private final List<Quest> quests;

    public PacketSyncQuests(List<Quest> quests) {
        this.quests = quests;
    }

    // --- Codificación ---

    public static void encode(PacketSyncQuests pkt, FriendlyByteBuf buf) {
        JsonArray arr = new JsonArray();
        for (Quest q : pkt.quests) arr.add(q.toJson());
        buf.m_130072_(arr.toString(), MAX_JSON_LENGTH);
    }

    public static PacketSyncQuests decode(FriendlyByteBuf buf) {
        String json = buf.m_130136_(MAX_JSON_LENGTH);
        JsonArray arr = JsonParser.parseString(json).getAsJsonArray();
        List<Quest> list = new ArrayList<>();
        for (JsonElement e : arr) list.add(Quest.fromJson(e.getAsJsonObject()));
        return new PacketSyncQuests(list);
    }

    public static void handle(PacketSyncQuests pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientQuestCache.setQuests(pkt.quests));
        ctx.get().setPacketHandled(true);
    }
}
