// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: a tag of named values.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new HashMap<>();

    /** putBoolean */
    public void m_128379_(String key, boolean value) { values.put(key, value); }

    /** getBoolean: false when absent. */
    public boolean m_128471_(String key) { return Boolean.TRUE.equals(values.get(key)); }
}
