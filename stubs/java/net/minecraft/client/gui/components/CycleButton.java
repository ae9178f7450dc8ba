// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: a button that steps through values on each press (backwards with Shift).
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component caption;
    private final List<T> values;
    private final Function<T, Component> toText;
    private final OnValueChange<T> onValueChange;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component caption, List<T> values, int index,
                        Function<T, Component> toText, OnValueChange<T> onValueChange) {
        super(x, y, width, height, Component.m_237119_());
        this.caption = caption;
        this.values = values;
        this.index = index;
        this.toText = toText;
        this.onValueChange = onValueChange;
        updateMessage();
    }

    /** builder */
    public static <T> Builder<T> m_168894_(Function<T, Component> toText) { return new Builder<>(toText); }

    /** getValue */
    public T m_168883_() { return values.get(index); }

    @Override
    public void m_5691_() {
        index = Math.floorMod(index + (Screen.m_96638_() ? -1 : 1), values.size());
        updateMessage();
        onValueChange.m_168965_(this, m_168883_());
    }

    /** An empty caption shows the value alone, otherwise "caption: value". */
    private void updateMessage() {
        String value = toText.apply(m_168883_()).getString();
        // The game picks value-only display by a flag set on the builder, not by whether the
        // caption is empty.
        m_93666_(Component.m_237113_(caption.getString().isEmpty() ? value : caption.getString() + ": " + value));
    }

    public interface OnValueChange<T> {
        void m_168965_(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> toText;
        private List<T> values = List.of();
        private T initialValue;

        Builder(Function<T, Component> toText) { this.toText = toText; }

        /** withValues */
        @SafeVarargs
        public final Builder<T> m_168961_(T... values) {
            this.values = List.of(values);
            return this;
        }

        /** withInitialValue */
        public Builder<T> m_168948_(T value) {
            this.initialValue = value;
            return this;
        }

        /** create */
        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component caption, OnValueChange<T> onValueChange) {
            int index = Math.max(0, values.indexOf(initialValue));
            return new CycleButton<>(x, y, width, height, caption, values, index, toText, onValueChange);
        }
    }
}
