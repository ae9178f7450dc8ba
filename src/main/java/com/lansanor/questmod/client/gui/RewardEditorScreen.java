/*
 * Edits one quest reward: a cycle button picks the reward type, and only that type's input boxes
 * are added to the screen. The input boxes are built once and then reused, while buttons are
 * rebuilt on every type change. The saved value is a colon-separated string whose layout depends
 * on the type: "id:count" for ITEM, "MODE:amount" for XP, the raw text for COMMAND, and
 * "id:duration:level" for EFFECT. parseValueIntoFields reads an existing reward into the boxes,
 * and save() builds a new QuestReward that goes to the callback before returning to parent.
 */
package com.lansanor.questmod.client.gui;

import com.lansanor.questmod.common.data.Quest;
import com.lansanor.questmod.common.data.QuestReward;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Editor de recompensa.
 * Selector de tipo + campos específicos por tipo.
 */
public class RewardEditorScreen extends Screen {

    private static final int W = 236, H = 174;

    private final Screen                  parent;
    /**
     * Null means a new reward. In that case the type starts as ITEM and the boxes get default
     * values.
     */
    private final QuestReward             editing;
    private final Consumer<QuestReward>   callback;

    private int lx, ty;

    private CycleButton<Quest.RewardType> typeBtn;
    private EditBox fDisplayName;
    private EditBox fItemId;
    private EditBox fItemCount;
    private EditBox fXpAmount;
    private CycleButton<XpMode> fXpMode;
    private EditBox fCommand;
    private EditBox fEffectId;
    private EditBox fEffectDuration;
    private EditBox fEffectLevel;

    private Quest.RewardType currentType;
    /**
     * Read by the XP cycle button whenever buttons are rebuilt, so the chosen mode survives a type
     * change.
     */
    private XpMode           currentXpMode = XpMode.POINTS;

    private String tooltip = null;

    // Los campos se crean una sola vez; en reinicios solo se reposicionan para conservar lo escrito
    private boolean fieldsBuilt = false;

    public enum XpMode {
        POINTS, LEVELS;
        @Override public String toString() { return this == POINTS ? "Puntos XP" : "Niveles"; }
    }

    public RewardEditorScreen(Screen parent, QuestReward reward,
                               Consumer<QuestReward> callback) {
        super(Component.m_237113_("Otorgar Recompensa"));
        this.parent   = parent;
        this.editing  = reward;
        this.callback = callback;
        this.currentType = reward != null ? reward.getType() : Quest.RewardType.ITEM;
    }

    @Override protected void m_7856_() {
        super.m_7856_();
        lx = (this.f_96543_ - W) / 2;
        ty = (this.f_96544_ - H) / 2;
        int fx = lx + 8;
        int fw = W - 16;

        // The first run creates all the boxes. Boxes for different types share the same row
        // positions, and only the current type's boxes are added, so they never overlap on screen.
        if (!fieldsBuilt) {
            // The display-name box is 20 px narrower than the full width (220 − 20 = 200) to leave
            // room for the 18 px "Aa" button.
            fDisplayName = makeField(fx, ty+FIELD_START_Y, fw-20, "ej: Alma del Caballero", 96);

            fItemId    = makeField(fx, ty+FIELD_START_Y+ROW, fw-48, "ej: minecraft:diamond", 128);
            // The ID box is 172 px wide, and the count box sits 6 px to its right in the last 42
            // px of the row.
            fItemCount = makeField(fx+fw-42, ty+FIELD_START_Y+ROW, 42, "Cant.", 4);
            // Only digits are accepted, so the count can be empty but never negative or
            // non-numeric.
            fItemCount.m_94153_(s -> s.matches("\\d*"));

            fXpAmount = makeField(fx, ty+FIELD_START_Y+ROW, 80, "ej: 500", 8);
            fXpAmount.m_94153_(s -> s.matches("\\d*"));

            fCommand = makeField(fx, ty+FIELD_START_Y+ROW, fw, "ej: give @p minecraft:diamond 1", 256);

            // Each box is one third of (220 − 6), which is 71 px. Only two such boxes are placed,
            // at fx and fx + 74.
            int hw = (fw-6)/3;
            fEffectId       = makeField(fx, ty+FIELD_START_Y+ROW, fw, "ej: minecraft:speed", 128);
            fEffectDuration = makeField(fx, ty+FIELD_START_Y+ROW*2, hw, "Duracion", 8);
            fEffectLevel    = makeField(fx+hw+3, ty+FIELD_START_Y+ROW*2, hw, "Nivel", 4);
            fEffectDuration.m_94153_(s -> s.matches("\\d*"));
            fEffectLevel.m_94153_(s -> s.matches("\\d*"));

            fieldsBuilt = true;

            // Must run after fieldsBuilt is set and after every box exists, because
            // parseValueIntoFields writes into boxes of several types.
            if (editing != null) {
                fDisplayName.m_94144_(editing.getDisplayName() != null ? editing.getDisplayName() : "");
                parseValueIntoFields(editing.getValue() != null ? editing.getValue() : "");
            } else {
                fItemCount.m_94144_("1");
                fXpAmount.m_94144_("100");
                fEffectDuration.m_94144_("200");
                fEffectLevel.m_94144_("0");
            }
        } else {
            // On later runs the existing boxes are only moved to the new centred position, so
            // typed text is kept.
            fDisplayName.m_252865_(fx);       fDisplayName.m_253211_(ty+FIELD_START_Y);
            fItemId.m_252865_(fx);            fItemId.m_253211_(ty+FIELD_START_Y+ROW);
            fItemCount.m_252865_(fx+fw-42);   fItemCount.m_253211_(ty+FIELD_START_Y+ROW);
            fXpAmount.m_252865_(fx);          fXpAmount.m_253211_(ty+FIELD_START_Y+ROW);
            fCommand.m_252865_(fx);           fCommand.m_253211_(ty+FIELD_START_Y+ROW);
            int hw = (fw-6)/3;
            fEffectId.m_252865_(fx);          fEffectId.m_253211_(ty+FIELD_START_Y+ROW);
            fEffectDuration.m_252865_(fx);    fEffectDuration.m_253211_(ty+FIELD_START_Y+ROW*2);
            fEffectLevel.m_252865_(fx+hw+3);  fEffectLevel.m_253211_(ty+FIELD_START_Y+ROW*2);
        }

        buildWidgets();
    }

    /**
     * The value is split on ":" and the first two parts are joined back together as a namespaced
     * id. Example: "minecraft:diamond:3" gives ID "minecraft:diamond" and count "3". "diamond:3"
     * has only 2 parts, so the whole string goes into the ID and the count becomes "1".
     */
    private void parseValueIntoFields(String val) {
        String[] parts = val.split(":");
        switch (currentType) {
            case ITEM -> {
                if (parts.length >= 3) {
                    fItemId.m_94144_(parts[0]+":"+parts[1]);
                    fItemCount.m_94144_(parts[2]);
                } else { fItemId.m_94144_(val); fItemCount.m_94144_("1"); }
            }
            case XP -> {
                if (parts.length >= 2) {
                    // If the prefix is not a known XpMode name, the mode stays as it was, and the
                    // amount is still read from the second part.
                    try { currentXpMode = XpMode.valueOf(parts[0]); } catch (Exception ignored) {}
                    fXpAmount.m_94144_(parts[1]);
                } else fXpAmount.m_94144_(val);
            }
            case COMMAND -> fCommand.m_94144_(val);
            case EFFECT  -> {
                if (parts.length >= 4) {
                    fEffectId.m_94144_(parts[0]+":"+parts[1]);
                    fEffectDuration.m_94144_(parts[2]);
                    fEffectLevel.m_94144_(parts[3]);
                } else { fEffectId.m_94144_(val); fEffectDuration.m_94144_("200"); fEffectLevel.m_94144_("0"); }
            }
        }
    }

    /**
     * Every box is 11 px tall and shares the theme colours. Its placeholder shows only while it is
     * empty.
     */
    private EditBox makeField(int x, int y, int w, String hint, int maxLen) {
        EditBox f = new EditBox(this.f_96547_, x, y, w, 11, Component.m_237119_());
        f.m_94199_(maxLen);
        f.m_94167_(hint);
        f.m_94202_(0xFFD4B97A);
        f.m_94205_(DSTheme.TEXT_DIM);
        f.m_94182_(false);
        f.m_94151_(t -> {
            if (t.isEmpty()) f.m_94167_(hint);
            else             f.m_94167_("");
        });
        return f;
    }

    /**
     * Runs on first setup and again on each type change, adding the type button, the name box with
     * its "Aa" button, the current type's boxes and the save and cancel buttons.
     */
    private void buildWidgets() {
        this.m_169413_();
        int fx = lx + 8, fw = W - 16;

        // Changing the type resets the type-specific boxes to their defaults and rebuilds the
        // widgets, while the display name is kept.
        typeBtn = CycleButton.<Quest.RewardType>m_168894_(t -> Component.m_237113_("§6"+typeName(t)))
            .m_168961_(Quest.RewardType.values())
            .m_168948_(currentType)
            .m_168936_(fx, ty+27, fw, 11, Component.m_237113_(""), (btn, t) -> {
                currentType = t;
                clearTypeFields();
                buildWidgets();
            });
        m_142416_(typeBtn);

        m_142416_(fDisplayName);
        m_142416_(new DSTheme.DSButton(fx+fw-18, ty+FIELD_START_Y-1, 18, 12, "Aa", false, b ->
            f_96541_.m_91152_(new TextFormatScreen(this, fDisplayName))));

        switch (currentType) {
            case ITEM -> { m_142416_(fItemId); m_142416_(fItemCount); }
            case XP   -> {
                m_142416_(fXpAmount);
                // A new XP mode button is created on every rebuild, starting from currentXpMode,
                // and each click writes the new mode back to that field.
                fXpMode = CycleButton.<XpMode>m_168894_(m -> Component.m_237113_("§6"+m))
                    .m_168961_(XpMode.values())
                    .m_168948_(currentXpMode)
                    .m_168936_(fx+86, ty+FIELD_START_Y+ROW, fw-86, 11, Component.m_237119_(), (btn,m) -> currentXpMode=m);
                m_142416_(fXpMode);
            }
            case COMMAND -> m_142416_(fCommand);
            case EFFECT  -> {
                m_142416_(fEffectId);
                m_142416_(fEffectDuration);
                m_142416_(fEffectLevel);
            }
        }

        int btnY = ty+H-15;
        m_142416_(new DSTheme.DSButton(lx+W/2-50, btnY, 48, 11, "Guardar", true,  b -> save()));
        m_142416_(new DSTheme.DSButton(lx+W/2+4,  btnY, 48, 11, "Cancelar", false, b -> f_96541_.m_91152_(parent)));
    }

    /**
     * Gives count "1", duration "200" and level "0". The XP amount becomes empty, unlike the "100"
     * a new reward starts with.
     */
    private void clearTypeFields() {
        fItemId.m_94144_(""); fItemCount.m_94144_("1");
        fXpAmount.m_94144_(""); fCommand.m_94144_("");
        fEffectId.m_94144_(""); fEffectDuration.m_94144_("200"); fEffectLevel.m_94144_("0");
    }

    private String typeName(Quest.RewardType t) {
        return switch (t) {
            case ITEM    -> "ITEM - Objeto";
            case XP      -> "XP - Experiencia";
            case COMMAND -> "COMMAND - Comando";
            case EFFECT  -> "EFFECT - Efecto";
        };
    }

    /**
     * Rows are 22 px apart starting at ty + 52, so row boxes sit at +52, +74 and +96, with their
     * labels 9 px above each.
     */
    private static final int FIELD_START_Y = 52;
    private static final int ROW           = 22;

    /**
     * Builds the stored value and a fallback display name from the current type's boxes.
     */
    private void save() {
        String val, autoName;
        String name = fDisplayName.m_94155_().trim();

        switch (currentType) {
            case ITEM -> {
                String id = fItemId.m_94155_().trim();
                String cnt = fItemCount.m_94155_().trim();
                // With no ID, save returns without calling the callback, and the screen stays
                // open.
                if (id.isEmpty()) return;
                val      = id + ":" + (cnt.isEmpty() ? "1" : cnt);
                autoName = id + " x" + (cnt.isEmpty() ? "1" : cnt);
            }
            case XP -> {
                String amt = fXpAmount.m_94155_().trim();
                if (amt.isEmpty()) return;
                // Example: LEVELS mode with amount "5" stores "LEVELS:5" and the fallback name "5
                // Niveles".
                val      = currentXpMode.name() + ":" + amt;
                autoName = amt + " " + currentXpMode;
            }
            case COMMAND -> {
                val      = fCommand.m_94155_().trim();
                if (val.isEmpty()) return;
                autoName = "Comando";
            }
            case EFFECT -> {
                String id  = fEffectId.m_94155_().trim();
                String dur = fEffectDuration.m_94155_().trim();
                String lvl = fEffectLevel.m_94155_().trim();
                if (id.isEmpty()) return;
                // Empty duration and level fall back to 200 and 0, so "minecraft:speed" alone is
                // stored as "minecraft:speed:200:0".
                val      = id + ":" + (dur.isEmpty() ? "200" : dur) + ":" + (lvl.isEmpty() ? "0" : lvl);
                autoName = id;
            }
            // Needed because a switch statement over an enum is not treated as exhaustive, and
            // without this branch val and autoName would not be definitely assigned.
            default -> { return; }
        }

        // A blank display name is replaced by the type's fallback name, for example
        // "minecraft:diamond x1".
        if (name.isEmpty()) name = autoName;
        callback.accept(new QuestReward(currentType, val, name));
        f_96541_.m_91152_(parent);
    }

    @Override public void m_88315_(GuiGraphics gfx, int mx, int my, float pt) {
        m_280273_(gfx);
        tooltip = null;
        DSTheme.drawPanel(gfx, lx, ty, W, H);

        gfx.m_280509_(lx+1, ty+1,  lx+W-1, ty+15, DSTheme.BG_PANEL);
        gfx.m_280509_(lx+1, ty+14, lx+W-1, ty+15, DSTheme.BORDER_DIM);
        gfx.m_280137_(f_96547_, "Otorgar Recompensa", lx+W/2, ty+4, DSTheme.GOLD);

        int fx = lx + 8, fw = W - 16;
        gfx.m_280056_(f_96547_, "Tipo de recompensa", fx, ty+16, DSTheme.TEXT_DIM, false);

        // Nombre visible
        if (drawFieldBox(gfx, mx, my, fx, ty+FIELD_START_Y, fw-20, "Nombre visible", "Texto que vera el jugador"))
            tooltip = "Texto que vera el jugador en el grimorio de misiones";

        // Each hovered box first sets its short tip inside drawFieldBox, and the matching branch
        // here then replaces it with the longer text.
        switch (currentType) {
            case ITEM -> {
                if (drawFieldBox(gfx,mx,my,fx,ty+FIELD_START_Y+ROW,fw-48,"ID del objeto","Ej: minecraft:diamond"))
                    tooltip = "Ej: minecraft:diamond  |  modid:mi_item";
                if (drawFieldBox(gfx,mx,my,fx+fw-42,ty+FIELD_START_Y+ROW,42,"Cant.","Cuantos items recibe"))
                    tooltip = "Cuantos items recibe el portador";
                gfx.m_280056_(f_96547_, "Formato: modid:item + cantidad", fx, ty+FIELD_START_Y+ROW+14, DSTheme.TEXT_HINT, false);
            }
            case XP -> {
                if (drawFieldBox(gfx,mx,my,fx,ty+FIELD_START_Y+ROW,80,"Cantidad","Cuanta experiencia recibe"))
                    tooltip = "Cuanta experiencia recibe el portador";
                // Placed 11 px above the XP mode button's row, in line with the labels
                // drawFieldBox draws.
                gfx.m_280056_(f_96547_, "Modo", fx+86, ty+FIELD_START_Y+ROW-11, DSTheme.TEXT_DIM, false);
                gfx.m_280056_(f_96547_, "Puntos = XP raw | Niveles = sube nivel", fx, ty+FIELD_START_Y+ROW+14, DSTheme.TEXT_HINT, false);
            }
            case COMMAND -> {
                if (drawFieldBox(gfx,mx,my,fx,ty+FIELD_START_Y+ROW,fw,"Comando","Sin la barra /"))
                    tooltip = "Sin la barra /  |  Usa @p para el jugador";
                gfx.m_280056_(f_96547_, "Ej: give @p minecraft:diamond 3", fx, ty+FIELD_START_Y+ROW+14, DSTheme.TEXT_HINT, false);
            }
            case EFFECT -> {
                if (drawFieldBox(gfx,mx,my,fx,ty+FIELD_START_Y+ROW,fw,"ID del efecto","Ej: minecraft:speed"))
                    tooltip = "Ej: minecraft:speed  |  minecraft:strength";
                int hw=(fw-6)/3;
                if (drawFieldBox(gfx,mx,my,fx,ty+FIELD_START_Y+ROW*2,hw,"Duracion (ticks)","20 ticks = 1 segundo"))
                    tooltip = "20 ticks = 1 segundo. Ej: 200 = 10s";
                if (drawFieldBox(gfx,mx,my,fx+hw+3,ty+FIELD_START_Y+ROW*2,hw,"Nivel","0 = nivel I"))
                    tooltip = "0 = nivel I,  1 = nivel II,  2 = nivel III...";
            }
        }

        DSTheme.drawSeparator(gfx, lx+1, ty+H-17, W-2);
        super.m_88315_(gfx, mx, my, pt);
        // Drawn last, after the widgets, so the tooltip sits above them.
        DSTheme.drawTooltip(gfx, f_96547_, mx, my, this.f_96543_, tooltip);
    }

    /**
     * Draws the label 9 px above the box, a dark background and a 1 px frame around the 11 px box.
     * The frame is brighter while the mouse is inside the inclusive bounds, and the method returns
     * whether the box is hovered.
     */
    private boolean drawFieldBox(GuiGraphics gfx, int mx, int my,
                                  int fx, int fy, int fw, String label, String tip) {
        gfx.m_280056_(f_96547_, label, fx, fy-9, DSTheme.TEXT_DIM, false);
        gfx.m_280509_(fx-1, fy-1, fx+fw+1, fy+11, DSTheme.BG_DARK);
        boolean hover = mx>=fx-1 && mx<=fx+fw+1 && my>=fy-1 && my<=fy+11;
        int bc = hover ? DSTheme.BORDER : DSTheme.BORDER_DIM;
        gfx.m_280509_(fx-1,fy-1,fx+fw+1,fy,bc);
        gfx.m_280509_(fx-1,fy+10,fx+fw+1,fy+11,bc);
        gfx.m_280509_(fx-1,fy-1,fx,fy+11,bc);
        gfx.m_280509_(fx+fw,fy-1,fx+fw+1,fy+11,bc);
        if (hover) tooltip = tip;
        return hover;
    }

    @Override public boolean m_7043_() { return false; }
}
