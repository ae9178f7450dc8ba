// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: an advancement.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;

    public Advancement(ResourceLocation id) { this.id = id; }

    /** getId */
    public ResourceLocation m_138327_() { return id; }
}
