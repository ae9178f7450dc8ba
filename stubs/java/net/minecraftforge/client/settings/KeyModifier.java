// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the modifier a key mapping needs held.
package net.minecraftforge.client.settings;

public enum KeyModifier {
    CONTROL, SHIFT, ALT, NONE
}
