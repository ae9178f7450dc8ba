// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: render state; draws nothing.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void enableScissor(int x, int y, int width, int height) {}

    public static void disableScissor() {}
}
