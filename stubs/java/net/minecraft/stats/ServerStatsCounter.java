// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the statistics the server keeps for a player.
package net.minecraft.stats;

public class ServerStatsCounter extends StatsCounter {
}
