// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: kinds of input keys.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
