// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the world as the client holds it.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
}
