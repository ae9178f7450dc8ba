/*
 * Shows a searchable grid of registry items and returns the chosen item's id to a callback. The
 * full item list is built once, sorted by id and kept in a static cache. Typing in the search box
 * narrows `filtered` and resets `scroll`. Drawing, click handling and wheel scrolling each turn
 * `scroll` and a cell position into an index in `filtered`, using the same grid geometry. Picking
 * a cell, or "Quitar" (which passes an empty string), calls the callback and then hands control
 * back to `parent`.
 */
package com.lansanor.questmod.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Grilla de items del registry con búsqueda. 10 columnas, 6 filas visibles.
 * Cuando se elige un item, callback(itemId) y vuelve a parent.
 */
public class IconPickerScreen extends Screen {

    private static final int W = 300, H = 240;
    private static final int CELL = 24;
    private static final int COLS = 10, ROWS = 6;

    private final Screen parent;
    private final Consumer<String> callback;

    private int lx, ty;
    private EditBox fSearch;

    /**
     * Static, so every instance of this screen shares one list, built on the first call to
     * getAllItems.
     */
    private static List<Item> ALL_ITEMS_CACHE = null;
    /**
     * The list the grid, the count label and the scroll limits read from.
     */
    private List<Item> filtered = new ArrayList<>();
    /**
     * Counted in rows of COLS items, not in single items, so the first visible item is scroll *
     * COLS.
     */
    private int scroll = 0;
    /**
     * Set during drawing by whichever cell is under the mouse, and null when no cell is hovered.
     */
    private String tooltip = null;

    public IconPickerScreen(Screen parent, String currentIconId, Consumer<String> callback) {
        super(Component.m_237113_("Elegir Icono"));
        this.parent = parent;
        this.callback = callback;
    }

    /**
     * The first call walks the item registry, drops null entries and the Items.f_41852_ entry, and
     * sorts the rest by their full id string, so items with the same namespace end up next to each
     * other. Later calls return the same cached list.
     */
    private static List<Item> getAllItems() {
        if (ALL_ITEMS_CACHE == null) {
            List<Item> list = new ArrayList<>();
            for (Item it : ForgeRegistries.ITEMS.getValues()) {
                if (it != null && it != Items.f_41852_) list.add(it);
            }
            // ordenar por id
            list.sort(Comparator.comparing(it -> {
                // An item with no key sorts as the empty string, which places it before every
                // namespaced id.
                ResourceLocation rl = ForgeRegistries.ITEMS.getKey(it);
                return rl != null ? rl.toString() : "";
            }));
            ALL_ITEMS_CACHE = list;
        }
        return ALL_ITEMS_CACHE;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres the W x H panel, and every other position is offset from lx and ty. For example,
        // a 420-wide screen gives lx = 60.
        lx = (this.f_96543_ - W) / 2;
        ty = (this.f_96544_ - H) / 2;

        fSearch = new EditBox(this.f_96547_, lx + 10, ty + 28, 280, 14, Component.m_237119_());
        fSearch.m_94199_(64);
        fSearch.m_94167_("Buscar item o mod... ej: diamond, create:");
        fSearch.m_94202_(0xFFD4B97A);
        fSearch.m_94182_(false);
        // The hint is cleared while text is present and restored when the box is empty, and the
        // list is filtered again on every edit.
        fSearch.m_94151_(t -> {
            if (t.isEmpty()) fSearch.m_94167_("Buscar item o mod... ej: diamond, create:");
            else             fSearch.m_94167_("");
            filterItems(t);
            // A shorter result list could leave the old scroll past its last row, so the view goes
            // back to the top.
            scroll = 0;
        });
        m_142416_(fSearch);

        // The new search box starts empty, so the grid starts with the full list.
        filterItems("");
        buildWidgets();
    }

    /**
     * The query is lowercased and trimmed, then matched as a substring of "namespace:path". So
     * "diamond" matches any id that contains it, and "create:" matches every item in that
     * namespace. An empty query reuses the cached list itself rather than a copy.
     */
    private void filterItems(String query) {
        String q = query.toLowerCase().trim();
        List<Item> all = getAllItems();
        if (q.isEmpty()) {
            filtered = all;
        } else {
            filtered = all.stream().filter(it -> {
                ResourceLocation rl = ForgeRegistries.ITEMS.getKey(it);
                return rl != null && rl.toString().contains(q);
            }).collect(Collectors.toList());
        }
    }

    private void buildWidgets() {
        int btnY = ty + H - 18;
        // Passes an empty id to the callback, so the caller receives "" instead of an item id.
        m_142416_(new DSTheme.DSButton(lx + W/2 - 58, btnY, 56, 13, "Quitar", false, b -> {
            callback.accept("");
            f_96541_.m_91152_(parent);
        }));
        m_142416_(new DSTheme.DSButton(lx + W/2 + 4, btnY, 56, 13, "Cerrar", false, b -> {
            f_96541_.m_91152_(parent);
        }));
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mx, int my, float pt) {
        m_280273_(gfx);
        // Cleared each frame so a tooltip shows only while a cell is actually hovered.
        tooltip = null;
        DSTheme.drawPanel(gfx, lx, ty, W, H);

        // Titulo
        gfx.m_280509_(lx+1, ty+1,  lx+W-1, ty+18, DSTheme.BG_PANEL);
        gfx.m_280509_(lx+1, ty+17, lx+W-1, ty+18, DSTheme.BORDER_DIM);
        gfx.m_280137_(f_96547_, "Elegir Icono", lx + W/2, ty+5, DSTheme.GOLD);

        // Caja de búsqueda encima de la grilla
        gfx.m_280509_(lx+8, ty+26, lx+W-8, ty+42, DSTheme.BG_DARK);
        gfx.m_280509_(lx+8, ty+41, lx+W-8, ty+42, DSTheme.BORDER_DIM);
        gfx.m_280056_(f_96547_, filtered.size() + " items", lx+8, ty+44, DSTheme.TEXT_HINT, false);

        // Grilla de items
        int gridX = lx + 30;
        int gridY = ty + 56;
        // The grid is 10 × 24 = 240 px wide starting 30 px in, which centres it in the 300 px
        // panel, and at most 60 cells are drawn.
        int maxVisible = COLS * ROWS;

        for (int i = 0; i < maxVisible; i++) {
            // Example: with scroll = 2, the cell at row 1, column 3 has i = 13 and shows filtered
            // item 33.
            int idx = scroll * COLS + i;
            if (idx >= filtered.size()) break;

            Item item = filtered.get(idx);
            int col = i % COLS;
            int row = i / COLS;
            int cx = gridX + col * CELL;
            int cy = gridY + row * CELL;

            // Each cell is a 22 px square with a 2 px gap. The bounds are inclusive, so the gap
            // belongs to no cell.
            boolean hover = mx >= cx && mx <= cx + CELL-2
                         && my >= cy && my <= cy + CELL-2;

            int bg = hover ? 0xFF1A1409 : 0xFF0A0906;
            gfx.m_280509_(cx, cy, cx + CELL-2, cy + CELL-2, bg);
            // Borde fino
            int bc = hover ? DSTheme.BORDER_GLOW : DSTheme.BORDER_DIM;
            gfx.m_280509_(cx, cy, cx+CELL-2, cy+1, bc);
            gfx.m_280509_(cx, cy+CELL-3, cx+CELL-2, cy+CELL-2, bc);
            gfx.m_280509_(cx, cy, cx+1, cy+CELL-2, bc);
            gfx.m_280509_(cx+CELL-3, cy, cx+CELL-2, cy+CELL-2, bc);

            // Renderizar item
            ItemStack stack = new ItemStack(item);
            // Drawn with a 3 px inset, which centres a 16 px item in the 22 px cell.
            gfx.m_280064_(stack, cx+3, cy+3, 0, 0);

            if (hover) {
                ResourceLocation rl = ForgeRegistries.ITEMS.getKey(item);
                tooltip = rl != null ? rl.toString() : item.toString();
            }
        }

        // Scrollbar indicator
        int totalRows = (int)Math.ceil(filtered.size() / (double)COLS);
        // Shown only when there are more rows than fit. Example: 250 items give 25 rows, so the
        // thumb is max(8, 144 × 6 / 25) = 34 px tall. At the maximum scroll of 19 its top sits 19
        // × 144 / 25 = 109 px down, so it ends inside the 144 px track.
        if (totalRows > ROWS) {
            int gridH = ROWS * CELL;
            int sbH = Math.max(8, gridH * ROWS / totalRows);
            int sbY = gridY + scroll * gridH / Math.max(1, totalRows);
            gfx.m_280509_(gridX + COLS*CELL + 2, gridY,
                     gridX + COLS*CELL + 4, gridY+gridH, DSTheme.BG_DARK);
            gfx.m_280509_(gridX + COLS*CELL + 2, sbY,
                     gridX + COLS*CELL + 4, sbY+sbH, DSTheme.BORDER_DIM);
        }

        if (filtered.isEmpty()) {
            gfx.m_280137_(f_96547_, "Sin resultados", lx+W/2, gridY+30, DSTheme.TEXT_HINT);
        }

        // Sep bottom
        DSTheme.drawSeparator(gfx, lx+1, ty+H-20, W-2);

        super.m_88315_(gfx, mx, my, pt);
        // Drawn after the parent call so the item-id tooltip appears above the widgets.
        DSTheme.drawTooltip(gfx, f_96547_, mx, my, this.f_96543_, tooltip);
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Repeats the grid geometry used for drawing, so a click lands on the same cell that was
        // highlighted.
        int gridX = lx + 30;
        int gridY = ty + 56;
        int maxVisible = COLS * ROWS;

        for (int i = 0; i < maxVisible; i++) {
            int idx = scroll * COLS + i;
            if (idx >= filtered.size()) break;
            int col = i % COLS;
            int row = i / COLS;
            int cx = gridX + col * CELL;
            int cy = gridY + row * CELL;
            if (mx >= cx && mx <= cx+CELL-2 && my >= cy && my <= cy+CELL-2) {
                Item item = filtered.get(idx);
                ResourceLocation rl = ForgeRegistries.ITEMS.getKey(item);
                String id = rl != null ? rl.toString() : "";
                // The registry id is passed as "namespace:path", or as "" if the item has no key,
                // and control then returns to parent.
                callback.accept(id);
                f_96541_.m_91152_(parent);
                return true;
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int totalRows = (int)Math.ceil(filtered.size() / (double)COLS);
        int max = Math.max(0, totalRows - ROWS);
        // The new scroll is clamped between 0 and the row count minus ROWS, and the double is
        // truncated. Example: scroll 3 with delta 1 gives 2, and delta -1.5 gives 4.
        scroll = (int)Math.max(0, Math.min(scroll - delta, max));
        return true;
    }

    @Override public boolean m_7043_() { return false; }
}
