// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the player as the client holds it.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    private final boolean creative;

    public LocalPlayer(Level level, boolean creative) {
        super(level);
        this.creative = creative;
    }

    @Override public boolean m_7500_() { return creative; }
}
