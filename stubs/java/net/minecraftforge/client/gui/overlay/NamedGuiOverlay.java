// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: one layer of the HUD, by its id.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public record NamedGuiOverlay(ResourceLocation id) {
}
