// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the stat types.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public class Stats {
    /** CUSTOM */
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>();
}
