// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: a kind of statistics; each value has one Stat.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class StatType<T> {
    private final Map<T, Stat<T>> stats = new HashMap<>();

    /** get */
    public Stat<T> m_12902_(T value) { return stats.computeIfAbsent(value, Stat::new); }
}
