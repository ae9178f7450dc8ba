// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: one statistic of a stat type.
package net.minecraft.stats;

public class Stat<T> {
    private final T value;

    Stat(T value) { this.value = value; }

    public T m_12867_() { return value; }
}
