// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: where a key mapping acts.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();
}
