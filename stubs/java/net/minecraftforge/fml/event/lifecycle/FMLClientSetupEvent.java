// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: a setup event of the mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
