// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: posted on the mod bus so mods can add HUD overlays.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
}
