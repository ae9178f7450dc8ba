// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the two sides a game can run as.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
