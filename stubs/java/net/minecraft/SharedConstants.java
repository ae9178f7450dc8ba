// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: which characters a text field accepts.
package net.minecraft;

public class SharedConstants {
    /** isAllowedChatCharacter: no § and no control characters. */
    public static boolean m_136188_(char c) {
        return c != '§' && c >= ' ' && c != 127;
    }

    /** filterText: drops the characters that are not allowed. */
    public static String m_136190_(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) if (m_136188_(c)) out.append(c);
        return out.toString();
    }
}
