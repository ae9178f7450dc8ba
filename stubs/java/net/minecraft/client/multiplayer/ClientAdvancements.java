// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the client's view of the advancements.
package net.minecraft.client.multiplayer;

import net.minecraft.advancements.AdvancementList;

public class ClientAdvancements {
    private final AdvancementList advancements = new AdvancementList();

    /** getAdvancements */
    public AdvancementList m_104396_() { return advancements; }
}
