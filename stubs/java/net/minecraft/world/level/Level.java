// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: a world.
package net.minecraft.world.level;

public class Level {
}
