// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: a key mapping: a key, a modifier, where it acts, and its pending clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

public class KeyMapping {
    private final String name;
    private final String category;
    private final IKeyConflictContext conflictContext;
    private final KeyModifier modifier;
    private final InputConstants.Type type;
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext conflictContext, InputConstants.Type type, int keyCode, String category) {
        this(name, conflictContext, KeyModifier.NONE, type, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext conflictContext, KeyModifier modifier, InputConstants.Type type,
                      int keyCode, String category) {
        this.name = name;
        this.conflictContext = conflictContext;
        this.modifier = modifier;
        this.type = type;
        this.keyCode = keyCode;
        this.category = category;
    }

    /** getName */
    public String m_90860_() { return name; }

    /** getCategory */
    public String m_90858_() { return category; }

    public int keyCode() { return keyCode; }

    /** consumeClick */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** matches: the key alone, as the game compares it. */
    public boolean m_90832_(int keysym, int scancode) {
        return type == InputConstants.Type.KEYSYM && keyCode == keysym;
    }

    /** A press of the key with this modifier held counts as a click where the mapping acts. */
    public void press(int keysym, KeyModifier held) {
        if (keyCode == keysym && modifier == held && conflictContext.isActive()) clickCount++;
    }
}
