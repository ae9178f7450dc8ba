// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the game window: 1280x720 pixels at GUI scale 2, so screens are 640x360.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width = 1280;
    private final int height = 720;
    private final double guiScale = 2.0;

    /** getGuiScaledWidth */
    public int m_85445_() { return (int) Math.ceil(width / guiScale); }

    /** getGuiScaledHeight */
    public int m_85446_() { return (int) Math.ceil(height / guiScale); }

    /** getGuiScale */
    public double m_85449_() { return guiScale; }
}
