// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the mouse, in window pixels.
package net.minecraft.client;

public class MouseHandler {
    private double xpos, ypos;

    /** xpos */
    public double m_91589_() { return xpos; }

    /** ypos */
    public double m_91594_() { return ypos; }

    public void moveTo(double x, double y) {
        xpos = x;
        ypos = y;
    }
}
