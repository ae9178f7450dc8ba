// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: a one-line text field: value, hint, maximum length, filter, responder, cursor and selection.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.SharedConstants;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int cursorPos;
    private int highlightPos;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    private String suggestion;
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    /** setFilter */
    public void m_94153_(Predicate<String> filter) { this.filter = filter; }

    /** setMaxLength: a longer value is cut. */
    public void m_94199_(int length) {
        maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            onValueChange();
        }
    }

    /** setSuggestion: the hint drawn while the field is empty. */
    public void m_94167_(String suggestion) { this.suggestion = suggestion; }

    public String getSuggestion() { return suggestion; }

    /** setTextColor, setTextColorUneditable, setBordered, setVisible */
    public void m_94202_(int color) { textColor = color; }
    public void m_94205_(int color) { textColorUneditable = color; }
    public void m_94182_(boolean bordered) { this.bordered = bordered; }
    public void m_94194_(boolean visible) { f_93624_ = visible; }

    /** setValue: a value the filter rejects is ignored; the cursor goes to the end. */
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        m_94201_();
        m_94208_(cursorPos);
        onValueChange();
    }

    /** getValue */
    public String m_94155_() { return value; }

    /** getHighlighted */
    public String m_94173_() {
        return value.substring(Math.min(cursorPos, highlightPos), Math.max(cursorPos, highlightPos));
    }

    /** getCursorPosition */
    public int m_94207_() { return cursorPos; }

    /** setCursorPosition */
    public void m_94196_(int pos) { cursorPos = Math.max(0, Math.min(pos, value.length())); }

    /** setHighlightPos */
    public void m_94208_(int pos) { highlightPos = Math.max(0, Math.min(pos, value.length())); }

    /** moveCursorTo: without Shift held the selection collapses to the cursor. */
    public void m_94192_(int pos) {
        m_94196_(pos);
        if (!Screen.m_96638_()) m_94208_(cursorPos);
        onValueChange();
    }

    /** moveCursorToStart, moveCursorToEnd */
    public void m_94198_() { m_94192_(0); }
    public void m_94201_() { m_94192_(value.length()); }

    /** insertText: replaces the selection, keeps to the maximum length, and drops what may not be typed. */
    public void m_94164_(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        String insert = SharedConstants.m_136190_(text);
        if (insert.length() > room) insert = insert.substring(0, Math.max(0, room));
        String next = new StringBuilder(value).replace(start, end, insert).toString();
        if (!filter.test(next)) return;
        value = next;
        m_94196_(start + insert.length());
        m_94208_(cursorPos);
        onValueChange();
    }

    private void deleteChars(int direction) {
        if (cursorPos != highlightPos) {
            m_94164_("");
            return;
        }
        int start = Math.max(0, Math.min(cursorPos, cursorPos + direction));
        int end = Math.min(value.length(), Math.max(cursorPos, cursorPos + direction));
        if (start == end) return;
        String next = value.substring(0, start) + value.substring(end);
        if (!filter.test(next)) return;
        value = next;
        m_94192_(start);
    }

    private void onValueChange() {
        if (responder != null) responder.accept(value);
    }

    /**
     * The game also requires the field to be editable; this stub has no editable flag.
     */
    private boolean canConsumeInput() { return f_93624_ && m_93696_(); }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93624_) return false;
        boolean inside = mouseX >= m_252754_() && mouseX < m_252754_() + width && mouseY >= m_252907_() && mouseY < m_252907_() + height;
        m_93692_(inside);
        if (!inside || button != 0) return false;
        int textX = m_252754_() + (bordered ? 4 : 0);
        // Unlike the game, which measures the text with the font from the scroll offset, this
        // divides the pixel offset by 6.
        m_94192_((int) Math.max(0, (mouseX - textX) / 6));
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        // The game also handles copy, paste, cut and Ctrl word moves here; this stub knows only
        // Ctrl+A and the keys below.
        if (Screen.m_96637_() && keyCode == 65) {
            m_94201_();
            m_94208_(0);
            return true;
        }
        switch (keyCode) {
            case 259 -> deleteChars(-1);
            case 261 -> deleteChars(1);
            case 262 -> m_94192_(cursorPos + 1);
            case 263 -> m_94192_(cursorPos - 1);
            case 268 -> m_94198_();
            case 269 -> m_94201_();
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!canConsumeInput() || !SharedConstants.m_136188_(c)) return false;
        m_94164_(Character.toString(c));
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int textX = m_252754_() + (bordered ? 4 : 0);
        int textY = m_252907_() + (bordered ? (height - 8) / 2 : 0);
        // The game also draws border, cursor and selection, and shows the suggestion after the
        // text whenever the cursor is at the end and the field isn't full.
        if (!value.isEmpty()) graphics.m_280056_(font, value, textX, textY, textColor, true);
        else if (suggestion != null && !suggestion.isEmpty()) graphics.m_280056_(font, suggestion, textX, textY, 0xFF808080, false);
    }
}
