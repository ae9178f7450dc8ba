// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the § formatting codes.
package net.minecraft;

public enum ChatFormatting {
    ;

    /** stripFormatting: the text without its § codes. */
    public static String m_126649_(String text) {
        return text == null ? null : text.replaceAll("§.?", "");
    }
}
