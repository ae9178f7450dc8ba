// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: an item.
package net.minecraft.world.item;

import net.minecraftforge.registries.ForgeRegistries;

/**
 * Keeps only a maximum stack size, 64 unless set.
 */
public class Item {
    private final int maxStackSize;

    public Item(Properties properties) { this.maxStackSize = properties.maxStackSize; }

    /** getMaxStackSize */
    public int m_41459_() { return maxStackSize; }

    @Override public String toString() { return String.valueOf(ForgeRegistries.ITEMS.getKey(this)); }

    public static class Properties {
        int maxStackSize = 64;

        /** stacksTo */
        public Properties m_41487_(int size) {
            maxStackSize = size;
            return this;
        }
    }
}
