// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the advancements the client knows.
package net.minecraft.advancements;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class AdvancementList {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    public void add(Advancement advancement) { advancements.put(advancement.m_138327_(), advancement); }

    /** getAllAdvancements */
    public Collection<Advancement> m_139344_() { return advancements.values(); }
}
