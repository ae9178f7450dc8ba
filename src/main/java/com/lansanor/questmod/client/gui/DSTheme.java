/*
 * Supplies the quest GUI's shared palette of ARGB colour constants and static drawing helpers,
 * each painting from a caller-supplied position and size with no state of its own. Almost every
 * helper is a series of filled rectangles given by two opposite corners and a colour, with text
 * drawn on top, so later calls paint over earlier ones. drawField and isHovered also report an
 * inclusive hit test. iconForCategory picks a default item from words in a category name and is
 * the fallback used by CategoryIconManager.resolveIcon. Two Button subclasses repaint themselves
 * in the same style: DSButton with centred text, DSTabButton with a centred 16 px item.
 */
package com.lansanor.questmod.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Dark Souls-style theme helpers.
 * Paleta: fondos casi negros, bordes dorados apagados, tipografía contenida.
 */
public final class DSTheme {

    // Fondos
    public static final int BG           = 0xF00E0C09;
    public static final int BG_DARK      = 0xFF070604;
    public static final int BG_PANEL     = 0xEE0A0906;
    public static final int BG_ENTRY     = 0xFF0D0B08;

    // Bordes
    public static final int BORDER       = 0xFF5A4A2A;
    public static final int BORDER_DIM   = 0xFF3A2E1A;
    public static final int BORDER_GLOW  = 0xFF8A6A30;

    // Doradas
    public static final int GOLD         = 0xFFC8A96E;
    public static final int GOLD_DIM     = 0xFF7A5C2A;
    public static final int GOLD_BRIGHT  = 0xFFE8C87A;

    // Texto
    public static final int TEXT_DIM     = 0xFF7A6A50;
    public static final int TEXT_HINT    = 0xFF4A3A22;
    public static final int TEXT_GHOST   = 0xFF2A220E;

    // Estados
    public static final int STATUS_OK    = 0xFF4A8A4A;
    public static final int STATUS_WIP   = 0xFFB8860B;
    public static final int STATUS_LOCK  = 0xFF3A2E1A;

    // Interacción
    public static final int HOVER_LIGHT  = 0x33C8A96E;
    /**
     * Both reuse GOLD's RGB with a low alpha (0x33, 0x55), so they tint what lies beneath instead
     * of covering it; drawListEntry uses the stronger one for selection.
     */
    public static final int SEL_LIGHT    = 0x55C8A96E;

    // XP
    public static final int XP_GREEN     = 0xFF55D633;
    public static final int XP_GREEN_DARK = 0xFF2E8A1A;

    /**
     * Only static members exist, so instances are never needed.
     */
    private DSTheme() {}

    // ── Paneles ───────────────────────────────────────────────────────────────

    public static void drawPanel(GuiGraphics gfx, int x, int y, int w, int h) {
        // The full-area fill comes first and the four 1 px strips then overwrite its outer edge,
        // so the border lies inside the w×h box; swapping the order would hide the border under
        // BG.
        gfx.m_280509_(x, y, x + w, y + h, BG);
        gfx.m_280509_(x,         y,         x + w , y + 1,     BORDER);
        gfx.m_280509_(x,         y + h - 1, x + w , y + h,     BORDER);
        gfx.m_280509_(x,         y,         x + 1  , y + h,     BORDER);
        gfx.m_280509_(x + w - 1, y,         x + w  , y + h,     BORDER);
    }

    public static void drawHeader(GuiGraphics gfx, Font font, int x, int y, int w,
                                   String rune, String title) {
        // The band is 18 px tall and its last row (y + 17) becomes the border; the rune starts at
        // x + 8 and the title at x + 22, leaving 14 px for the rune.
        gfx.m_280509_(x, y, x + w, y + 18, BG_PANEL);
        gfx.m_280509_(x, y + 17, x + w, y + 18, BORDER);
        gfx.m_280056_(font, rune,  x + 8,  y + 5, GOLD_DIM, false);
        gfx.m_280056_(font, title, x + 22, y + 5, GOLD, false);
    }

    // ── Campo de texto decorado ───────────────────────────────────────────────

    public static boolean drawField(GuiGraphics gfx, int mx, int my,
                                     int fx, int fy, int fw, Font font, String label) {
        // The label sits 11 px above the field, and the dark box reaches 2 px past the field on
        // each side and runs from fy - 2 to fy + 16.
        gfx.m_280056_(font, label, fx, fy - 11, TEXT_DIM, false);
        gfx.m_280509_(fx - 2, fy - 2, fx + fw + 2, fy + 16, BG_DARK);
        // Bounds are inclusive and match the dark box: with fx = 10 and fw = 100, mx from 8 to 112
        // counts as hover.
        boolean hover = mx >= fx - 2 && mx <= fx + fw + 2 && my >= fy - 2 && my <= fy + 16;
        int bc = hover ? BORDER : BORDER_DIM;
        // The frame strips occupy the outermost pixel of the dark box, turning brighter (BORDER)
        // while hovered.
        gfx.m_280509_(fx - 2,     fy - 2,  fx + fw + 2, fy - 1,  bc);
        gfx.m_280509_(fx - 2,     fy + 15, fx + fw + 2, fy + 16, bc);
        gfx.m_280509_(fx - 2,     fy - 2,  fx - 1,      fy + 16, bc);
        gfx.m_280509_(fx + fw + 1,fy - 2,  fx + fw + 2, fy + 16, bc);
        return hover;
    }

    // ── Separadores ───────────────────────────────────────────────────────────

    public static void drawSeparator(GuiGraphics gfx, int x, int y, int w) {
        gfx.m_280509_(x, y, x + w, y + 1, BORDER_DIM);
    }

    // ── Entrada de lista ──────────────────────────────────────────────────────

    public static void drawListEntry(GuiGraphics gfx, Font font, int x, int y, int w,
                                      int h, String text, boolean selected, boolean hovered) {
        // Selection wins over hover, and neither state draws a background otherwise.
        if (selected)      gfx.m_280509_(x, y, x + w, y + h, SEL_LIGHT);
        else if (hovered)  gfx.m_280509_(x, y, x + w, y + h, HOVER_LIGHT);

        int col = selected ? GOLD_BRIGHT : (hovered ? GOLD : TEXT_DIM);
        // Text is centred assuming an 8 px glyph height: with h = 20 it is drawn at y + 6.
        gfx.m_280056_(font, text, x + 6, y + (h - 8) / 2, col, false);
    }

    // ── Barra de progreso ─────────────────────────────────────────────────────

    public static void drawProgressBar(GuiGraphics gfx, int x, int y, int w, float pct) {
        // The fill is drawn over the 2 px dark track with its width truncated to int: w = 50 and
        // pct = 0.33 give 16 px, and pct = 1 covers the whole track.
        gfx.m_280509_(x, y, x + w,               y + 2, BG_DARK);
        gfx.m_280509_(x, y, x + (int)(w * pct),  y + 2, BORDER_GLOW);
    }

    // ── Punto de estado ───────────────────────────────────────────────────────

    public static void drawStatusDot(GuiGraphics gfx, int x, int y, int color) {
        // A 4×4 square whose top-left corner is (x, y).
        gfx.m_280509_(x, y, x + 4, y + 4, color);
    }

    // ── Tooltip ──────────────────────────────────────────────────────────────

    public static void drawTooltip(GuiGraphics gfx, Font font, int mx, int my,
                                    int screenW, String text) {
        if (text == null || text.isEmpty()) return;
        // Box width is the text width plus 10 px of padding.
        int tw = font.m_92895_(text) + 10;
        // The box goes 12 px right of the cursor but is pulled left to keep its right side 4 px
        // inside screenW: screenW 320, tw 90, mx 250 gives min(262, 226) = 226.
        int tx = Math.min(mx + 12, screenW - tw - 4);
        // The box goes 18 px above the cursor unless that would leave under 4 px at the top, in
        // which case it goes 14 px below.
        int ty = my - 18; if (ty < 4) ty = my + 14;
        // The dark background spans ty - 2 to ty + 12, with a BORDER line on top and a dimmer one
        // at the bottom.
        gfx.m_280509_(tx - 2, ty - 2, tx + tw + 2, ty + 12, 0xEE060400);
        gfx.m_280509_(tx - 2, ty - 2, tx + tw + 2, ty - 1,  BORDER);
        gfx.m_280509_(tx - 2, ty + 11, tx + tw + 2, ty + 12, BORDER_DIM);
        gfx.m_280056_(font, text, tx + 4, ty + 1, GOLD, false);
    }

    // ── Título centrado decorado ──────────────────────────────────────────────

    public static void drawScreenTitle(GuiGraphics gfx, Font font,
                                        int cx, int ty, String title) {
        // Two 18 px rules are placed symmetrically around cx, each starting 4 px beyond half the
        // title width, at ty - 6, while the title itself is drawn at ty - 12.
        int tw    = font.m_92895_(title);
        int lineY = ty - 6;
        gfx.m_280509_(cx - tw / 2 - 22, lineY, cx - tw / 2 - 4, lineY + 1, BORDER_DIM);
        gfx.m_280509_(cx + tw / 2 + 4,  lineY, cx + tw / 2 + 22, lineY + 1, BORDER_DIM);
        gfx.m_280137_(font, title, cx, ty - 12, GOLD);
    }

    // ── Runa decorativa pixel art ─────────────────────────────────────────────

    public static void drawRune(GuiGraphics gfx, int cx, int cy, int size, int color) {
        // Rows run from cy - size/2 downward; half-width grows by 1 per row up to size/2 and then
        // shrinks, forming a diamond. For size = 4 the half-widths are 0, 1, 2, 1, 0, and the zero
        // rows span cx to cx, so they paint nothing.
        for (int i = 0; i <= size; i++) {
            int hw = (i <= size / 2) ? i : (size - i);
            gfx.m_280509_(cx - hw, cy + i - size / 2, cx + hw, cy + i - size / 2 + 1, color);
        }
    }

    // ── Icono de XP pixel art ────────────────────────────────────────────────

    /**
     * Dibuja un icono pixel art de XP estilo Minecraft (esfera verde con brillo).
     * Tamaño: 9x9 píxeles en (x,y).
     */
    public static void drawXpIcon(GuiGraphics gfx, int x, int y) {
        // Within a 9×9 box, dark tips mark the four extremes, the green fill forms a diamond
        // between them, and one lighter pixel sits at (x + 4, y + 4).
        int fill  = XP_GREEN;
        int dark  = XP_GREEN_DARK;

        // Cuerpo principal (forma de esfera pixelada, parecida al orbe de XP MC)
        // Punta superior
        gfx.m_280509_(x + 4, y + 0, x + 5, y + 2, dark);
        // Punta inferior
        gfx.m_280509_(x + 4, y + 7, x + 5, y + 9, dark);
        // Puntas laterales
        gfx.m_280509_(x + 0, y + 4, x + 2, y + 5, dark);
        gfx.m_280509_(x + 7, y + 4, x + 9, y + 5, dark);

        // Relleno verde
        gfx.m_280509_(x + 4, y + 2, x + 5, y + 3, fill);
        // Fill rows of width 1, 3, 5, 3, 1 are all centred on column x + 4.
        gfx.m_280509_(x + 3, y + 3, x + 6, y + 4, fill);
        gfx.m_280509_(x + 2, y + 4, x + 7, y + 5, fill);
        gfx.m_280509_(x + 3, y + 5, x + 6, y + 6, fill);
        gfx.m_280509_(x + 4, y + 6, x + 5, y + 7, fill);

        // Brillo central más claro
        gfx.m_280509_(x + 4, y + 4, x + 5, y + 5, 0xFFBFFFAA);
    }

    // ── hitTest ───────────────────────────────────────────────────────────────

    public static boolean isHovered(int mx, int my, int x, int y, int w, int h) {
        // Both ends are inclusive, so the hit area is w + 1 by h + 1 pixels.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    // ── Iconos de categoría ───────────────────────────────────────────────────

    public static ItemStack iconForCategory(String category) {
        // A null category gets the same item as an unmatched name or one containing "general".
        if (category == null)
            return new ItemStack(Items.f_42517_);

        // Lowercasing plus contains lets "Misiones Principales" match "principal"; checks run in
        // order and the first match wins, so "Jefe diario" takes the "diari" item, not the "jefe"
        // one.
        String c = category.toLowerCase().trim();

        if (c.contains("principal"))
            return new ItemStack(Items.f_42393_);
        if (c.contains("secundari"))
            return new ItemStack(Items.f_42411_);
        if (c.contains("diari"))
            return new ItemStack(Items.f_42524_);
        if (c.contains("semanal"))
            return new ItemStack(Items.f_220211_);
        if (c.contains("evento"))
            return new ItemStack(Items.f_42686_);
        if (c.contains("tutorial"))
            return new ItemStack(Items.f_42614_);
        if (c.contains("jefe") || c.contains("boss"))
            return new ItemStack(Items.f_42683_);
        if (c.contains("explor"))
            return new ItemStack(Items.f_42676_);
        if (c.contains("general"))
            return new ItemStack(Items.f_42517_);

        return new ItemStack(Items.f_42517_);
    }

    public static void drawItemIcon(GuiGraphics gfx,
                                     ItemStack stack,
                                     int x, int y) {
        gfx.m_280064_(stack, x, y, 0, 0);
    }

    // ── Botón decorado ────────────────────────────────────────────────────────

    public static void drawButton(GuiGraphics gfx, Font font, int x, int y, int w, int h,
                                   String text, boolean hover, boolean primary) {
        // Primary buttons always get the glowing border; hover only changes the background and
        // brightens the text.
        int bg = hover ? 0xFF1A1409 : 0xFF0A0906;
        gfx.m_280509_(x, y, x + w, y + h, bg);
        int bc = primary ? BORDER_GLOW : (hover ? BORDER_GLOW : BORDER_DIM);
        gfx.m_280509_(x, y,         x + w, y + 1,     bc);
        gfx.m_280509_(x, y + h - 1, x + w, y + h,     bc);
        gfx.m_280509_(x, y,         x + 1, y + h,     bc);
        gfx.m_280509_(x + w - 1, y, x + w, y + h,     bc);
        int textColor = hover ? GOLD_BRIGHT : (primary ? GOLD : TEXT_DIM);
        int tw = font.m_92895_(text);
        gfx.m_280056_(font, text, x + (w - tw) / 2, y + (h - 8) / 2, textColor, false);
    }

    // ── DSButton ──────────────────────────────────────────────────────────────

    public static class DSButton extends Button {
        /**
         * Kept for m_87963_, which uses it to pick border and text colours.
         */
        private final boolean primary;

        public DSButton(int x, int y, int w, int h, String text,
                        boolean primary, OnPress onPress) {
            // The String label is wrapped in a component for Button and read back with getString
            // when painting.
            super(x, y, w, h, Component.m_237113_(text), onPress, Button.f_252438_);
            this.primary = primary;
        }

        @Override
        public void m_87963_(GuiGraphics gfx, int mx, int my, float pt) {
            boolean hover = this.m_198029_();
            int bg = hover ? 0xFF1A1409 : 0xFF0A0906;
            // When f_93623_ is false the darkest background, dim border and dim text apply
            // whatever hover or primary say.
            if (!this.f_93623_) bg = 0xFF050402;
            gfx.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.m_5711_(), this.m_252907_() + this.m_93694_(), bg);

            int bc = !this.f_93623_ ? BORDER_DIM :
                    (primary ? BORDER_GLOW : (hover ? BORDER_GLOW : BORDER_DIM));
            gfx.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.m_5711_(), this.m_252907_() + 1, bc);
            gfx.m_280509_(this.m_252754_(), this.m_252907_() + this.m_93694_() - 1, this.m_252754_() + this.m_5711_(), this.m_252907_() + this.m_93694_(), bc);
            gfx.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + 1, this.m_252907_() + this.m_93694_(), bc);
            gfx.m_280509_(this.m_252754_() + this.m_5711_() - 1, this.m_252907_(), this.m_252754_() + this.m_5711_(), this.m_252907_() + this.m_93694_(), bc);

            int textColor = !this.f_93623_ ? BORDER_DIM :
                    (hover ? GOLD_BRIGHT : (primary ? GOLD : TEXT_DIM));

            String text = this.m_6035_().getString();
            // Width is measured with the same client font used to draw, so (w - tw) / 2 centres
            // the label exactly.
            int tw = Minecraft.m_91087_().f_91062_.m_92895_(text);
            gfx.m_280056_(Minecraft.m_91087_().f_91062_, text,
                    this.m_252754_() + (this.m_5711_() - tw) / 2,
                    this.m_252907_() + (this.m_93694_() - 8) / 2,
                    textColor, false);
        }
    }

    // ── DSTabButton ───────────────────────────────────────────────────────────

    public static class DSTabButton extends Button {
        private final boolean primary;
        private final ItemStack icon;

        public DSTabButton(int x, int y, int w, int h, ItemStack icon,
                       boolean primary, OnPress onPress) {
            // An empty label is passed because the tab shows only its icon.
            super(x, y, w, h, Component.m_237119_(), onPress, Button.f_252438_);
            this.primary = primary;
            this.icon = icon;
        }

        @Override
        public void m_87963_(GuiGraphics gfx, int mx, int my, float pt) {
            boolean hover = this.m_198029_();
            int bg = hover ? 0xFF1A1409 : 0xFF0A0906;
            gfx.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.m_5711_(), this.m_252907_() + this.m_93694_(), bg);

            int bc = primary ? BORDER_GLOW : (hover ? BORDER_GLOW : BORDER_DIM);
            gfx.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.m_5711_(), this.m_252907_() + 1, bc);
            gfx.m_280509_(this.m_252754_(), this.m_252907_() + this.m_93694_() - 1, this.m_252754_() + this.m_5711_(), this.m_252907_() + this.m_93694_(), bc);
            gfx.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + 1, this.m_252907_() + this.m_93694_(), bc);
            gfx.m_280509_(this.m_252754_() + this.m_5711_() - 1, this.m_252907_(), this.m_252754_() + this.m_5711_(), this.m_252907_() + this.m_93694_(), bc);

            // Primary tabs get an extra 1 px GOLD_BRIGHT strip just inside the right border, from
            // y + 1 to y + h - 1.
            if (primary) {
                gfx.m_280509_(this.m_252754_() + this.m_5711_() - 2, this.m_252907_() + 1,
                        this.m_252754_() + this.m_5711_() - 1, this.m_252907_() + this.m_93694_() - 1, GOLD_BRIGHT);
            }

            // Centring assumes a 16 px item: w = 24 places it at x + 4.
            int iconX = this.m_252754_() + (this.m_5711_() - 16) / 2;
            int iconY = this.m_252907_() + (this.m_93694_() - 16) / 2;
            // The stack fixed at construction is drawn every frame, so showing a different
            // category icon needs a new button.
            gfx.m_280064_(icon, iconX, iconY, 0, 0);
        }
    }
}
