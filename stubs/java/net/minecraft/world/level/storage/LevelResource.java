// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: a place inside a world folder.
package net.minecraft.world.level.storage;

public class LevelResource {
    /** ROOT */
    public static final LevelResource f_78182_ = new LevelResource(".");

    private final String id;

    public LevelResource(String id) { this.id = id; }

    public String m_78187_() { return id; }
}
