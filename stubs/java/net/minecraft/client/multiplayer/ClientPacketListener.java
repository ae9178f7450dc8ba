// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the client's connection to its (integrated) server.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
    private final ClientAdvancements advancements = new ClientAdvancements();

    /** getAdvancements */
    public ClientAdvancements m_105145_() { return advancements; }
}
