// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the client font: every visible character is 6 pixels wide, § codes take none.
package net.minecraft.client.gui;

import net.minecraft.ChatFormatting;

public class Font {
    /** lineHeight */
    public final int f_92710_ = 9;

    /** width */
    public int m_92895_(String text) {
        return text == null ? 0 : ChatFormatting.m_126649_(text).length() * 6;
    }
}
