/*
 * Shows a centered editor panel for one quest task, filled from an existing QuestTask or blank,
 * and passes a newly built task to the callback. The overridden setup method creates the edit
 * boxes only on its first call, guarded by fieldsBuilt, and fills them from the edited task. Later
 * calls only move the boxes to the recomputed origin. Every call ends in buildWidgets, which runs
 * again after each change of type, consume toggle or list flag and adds only the widgets the
 * current state needs. Rendering, click and scroll handling share lx, ty, currentType,
 * showAdvList, advScroll and advancementFiltered, so the advancement list geometry must agree
 * across all three.
 */
package com.lansanor.questmod.client.gui;

import com.lansanor.questmod.client.CustomTextureManager;
import com.lansanor.questmod.common.data.Quest;
import com.lansanor.questmod.common.data.QuestTask;

import java.awt.Desktop;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.advancements.AdvancementList;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Editor de tareas.
 * La descripcion es obligatoria para guardar.
 * Todos los campos tienen posicion fija dentro del modal.
 */
public class TaskEditorScreen extends Screen {

    /**
     * Panel size in pixels. lx and ty center it, e.g. with f_96543_ = 427 the panel starts at lx =
     * (427 - 236) / 2 = 95.
     */
    private static final int W = 236;
    private static final int H = 194;

    /**
     * Screen returned to on save and on cancel.
     */
    private final Screen parent;
    /**
     * Task used only to prefill the boxes. save always builds a new QuestTask, so this object is
     * never modified here; null means a new task.
     */
    private final QuestTask editing;
    /**
     * Receives the new task from save. It is never called on cancel or when the description is
     * empty.
     */
    private final Consumer<QuestTask> callback;

    /**
     * Top-left corner of the panel, recomputed on every setup call. Every widget, drawn box and
     * click area is an offset from these two values.
     */
    private int lx, ty;

    private CycleButton<Quest.TaskType> typeBtn;
    private EditBox fDesc, fTarget, fRequired, fLocX, fLocY, fLocZ, fLocR, fTaskImage;

    /**
     * Chooses which boxes are added, drawn and read by save. It starts from the edited task's
     * type, or ITEM for a new task.
     */
    private Quest.TaskType currentType;
    /**
     * Cleared at the start of each render and set by whichever hovered box is checked last, then
     * drawn at the end of the frame.
     */
    private String tooltip = null;
    /**
     * Flipped by the toggle button. save keeps it only for ITEM and CRAFT.
     */
    private boolean consumable = false;

    /**
     * advancementIds holds every known id, sorted. advancementFiltered is replaced by a new list
     * on each filter and is what the list draws, clicks and scrolls over.
     */
    private List<String> advancementIds = new ArrayList<>();
    private List<String> advancementFiltered = new ArrayList<>();
    private boolean showAdvList = false;
    /**
     * Index of the first visible entry. The scroll handler keeps it between 0 and size minus 6.
     */
    private int advScroll = 0;

    // Altura de la lista de logros — las entradas se muestran SIEMPRE ENTERAS
    private static final int ADV_LIST_H  = 56;
    /**
     * 56 / 9 = 6 whole rows (54 px), which is why no row is ever cut off at the bottom.
     */
    private static final int ADV_ENTRY_H = 9;
    /**
     * Added as a widget only while the list is open for an ADVANCEMENT task.
     */
    private EditBox fAdvSearch;

    // Y de inicio del area dinamica (debajo del selector de tipo)
    // Label descripcion en y=43, caja en y=52
    private static final int FIELD_START_Y = 52;
    // Cada campo (caja 11px + label 9px + gap 2px) = 22px
    private static final int ROW = 22;
    // Label "Imagen del mob" en y = ty + 154 - 9 = ty+145.
    private static final int IMAGE_FIELD_Y = 154;

    /**
     * Only stores its arguments; the boxes are built in the setup method.
     */
    public TaskEditorScreen(Screen parent, QuestTask task, Consumer<QuestTask> callback) {
        super(Component.m_237113_("Inscribir Tarea"));
        this.parent     = parent;
        this.editing    = task;
        this.callback   = callback;
        this.currentType = task != null ? task.getType() : Quest.TaskType.ITEM;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Recomputed against f_96543_ and f_96544_ on every call, so the same boxes can be moved
        // rather than rebuilt.
        lx = (f_96543_  - W) / 2;
        ty = (f_96544_ - H) / 2;

        int fx = lx + 8;
        int fw = W - 16;

        // Building the boxes once keeps their typed text across later setup calls, which take the
        // else branch and only pass the new coordinates.
        if (!fieldsBuilt) {
            // Width fw - 20 leaves room for the 18-px "Aa" button placed at fx + fw - 18.
            fDesc = makeField(fx, ty + FIELD_START_Y, fw - 20, "ej: Derrota al Caballero", 192);

            // The hint follows the type at creation time; the type button replaces it on each
            // change.
            fTarget = makeField(fx, ty + FIELD_START_Y + ROW, fw - 16, targetHint(), 128);

            fRequired = makeField(fx, ty + FIELD_START_Y + ROW * 2, 60, "ej: 5", 8);
            // Only digit strings, empty included, pass this predicate. With a limit of 8 digits
            // the largest value, 99999999, still fits in an int for save.
            fRequired.m_94153_(s -> s.matches("\\d*"));

            // Four boxes with three 3-px gaps share the target row. With fw = 220, hw = 211 / 4 =
            // 52, so the boxes start at fx, fx + 55, fx + 110 and fx + 165. Only one of the two
            // row layouts is added at a time.
            int hw = (fw - 9) / 4;
            fLocX = makeField(fx,           ty + FIELD_START_Y + ROW, hw, "X",     8);
            fLocY = makeField(fx + hw + 3,  ty + FIELD_START_Y + ROW, hw, "Y",     8);
            fLocZ = makeField(fx + (hw+3)*2,ty + FIELD_START_Y + ROW, hw, "Z",     8);
            fLocR = makeField(fx + (hw+3)*3,ty + FIELD_START_Y + ROW, hw, "Radio", 8);
            // An optional leading minus and then digits pass, so a lone "-" also passes and save
            // stores it unchanged.
            for (EditBox f : new EditBox[]{fLocX, fLocY, fLocZ, fLocR})
                f.m_94153_(s -> s.matches("-?\\d*"));

            // Sits 14 px below the target row, inside the band that render draws for the open
            // list.
            fAdvSearch = makeField(fx, ty + FIELD_START_Y + ROW + 14, fw, "Buscar logro...", 64);
            // Each search edit refilters and returns to the top of the list. This responder takes
            // the place of makeField's, so it shows the hint only while the box is empty too.
            fAdvSearch.m_94151_(text -> {
                fAdvSearch.m_94167_(text.isEmpty() ? "Buscar logro..." : "");
                filterAdvancements(text); advScroll = 0;
            });

            // Width fw - 44 leaves room for the 40-px "Carpeta" button at fx + fw - 40.
            fTaskImage = makeField(fx, ty + IMAGE_FIELD_Y, fw - 44, "ej: zombie_jefe.png (opcional)", 128);

            // Runs once, from the first setup call, so the id list is not reread while the screen
            // stays open.
            loadAdvancements();
            fieldsBuilt = true;

            // Rellenar datos si estamos editando
            if (editing != null) {
                // Null-safe: getDescription() puede devolver null
                fDesc.m_94144_(editing.getDescription() != null ? editing.getDescription() : "");
                String target = editing.getTarget() != null ? editing.getTarget() : "";
                // LOCATION targets are stored as "x,y,z,radius", the same format save writes. With
                // fewer than four parts the coordinate boxes stay empty, e.g. "10,64,-5,3" fills
                // X=10, Y=64, Z=-5, Radio=3.
                if (currentType == Quest.TaskType.LOCATION) {
                    String[] parts = target.split(",");
                    if (parts.length >= 4) {
                        fLocX.m_94144_(parts[0].trim());
                        fLocY.m_94144_(parts[1].trim());
                        fLocZ.m_94144_(parts[2].trim());
                        fLocR.m_94144_(parts[3].trim());
                    }
                } else {
                    fTarget.m_94144_(target);
                }
                // Filled for every type, even those that never show the quantity box.
                fRequired.m_94144_(String.valueOf(editing.getRequired()));
                fTaskImage.m_94144_(editing.getTaskImage() != null ? editing.getTaskImage() : "");
                consumable = editing.isConsumable();
            } else {
                // A new task starts with a quantity of 1, the same value save falls back to.
                fRequired.m_94144_("1");
            }

        } else {
            fDesc.m_252865_(fx); fDesc.m_253211_(ty + FIELD_START_Y);
            fTarget.m_252865_(fx); fTarget.m_253211_(ty + FIELD_START_Y + ROW);
            fRequired.m_252865_(fx); fRequired.m_253211_(ty + FIELD_START_Y + ROW * 2);
            int hw = (fw - 9) / 4;
            fLocX.m_252865_(fx);           fLocX.m_253211_(ty + FIELD_START_Y + ROW);
            fLocY.m_252865_(fx + hw + 3);  fLocY.m_253211_(ty + FIELD_START_Y + ROW);
            fLocZ.m_252865_(fx+(hw+3)*2);  fLocZ.m_253211_(ty + FIELD_START_Y + ROW);
            fLocR.m_252865_(fx+(hw+3)*3);  fLocR.m_253211_(ty + FIELD_START_Y + ROW);
            fAdvSearch.m_252865_(fx);      fAdvSearch.m_253211_(ty + FIELD_START_Y + ROW + 14);
            fTaskImage.m_252865_(fx);      fTaskImage.m_253211_(ty + IMAGE_FIELD_Y);
        }

        // Runs on every setup call, so the added widgets always match currentType and the flags.
        buildWidgets();
    }

    /**
     * Reads ids from the advancements reachable through conn. If conn is null, the lookup throws,
     * or nothing is found, a fixed list of nine story ids is used instead, so the picker is never
     * empty.
     */
    private void loadAdvancements() {
        advancementIds.clear();
        try {
            var conn = Minecraft.m_91087_().m_91403_();
            if (conn != null) {
                AdvancementList advList =
                    conn.m_105145_().m_104396_();
                advList.m_139344_().forEach(adv -> {
                    if (adv.m_138327_() != null)
                        advancementIds.add(adv.m_138327_().toString());
                });
                // Sorting here fixes the alphabetical order that every later filter keeps.
                Collections.sort(advancementIds);
            }
        } catch (Exception ignored) {}
        if (advancementIds.isEmpty()) {
            advancementIds.addAll(List.of(
                "minecraft:story/root", "minecraft:story/mine_stone",
                "minecraft:story/upgrade_tools", "minecraft:story/smelt_iron",
                "minecraft:story/obtain_armor", "minecraft:story/loot_diamond",
                "minecraft:story/mine_diamond", "minecraft:story/enter_the_nether",
                "minecraft:story/enter_the_end"
            ));
        }
        // An empty query keeps every id.
        filterAdvancements("");
    }

    /**
     * Lowercases and trims only the query, then keeps ids that contain it; the ids themselves are
     * not lowercased. For example "Diamond" keeps story/mine_diamond and story/loot_diamond from
     * the fallback list.
     */
    private void filterAdvancements(String query) {
        String q = query.toLowerCase().trim();
        advancementFiltered = advancementIds.stream()
            .filter(id -> q.isEmpty() || id.contains(q))
            .collect(Collectors.toList());
    }

    /**
     * Creates an 11-px-tall box with the shared colors. Its responder shows the hint only while
     * the text is empty; fAdvSearch overrides this responder.
     */
    private EditBox makeField(int x, int y, int w, String hint, int maxLen) {
        EditBox f = new EditBox(f_96547_, x, y, w, 11, Component.m_237119_());
        f.m_94199_(maxLen);
        f.m_94167_(hint);
        f.m_94202_(0xFFD4B97A);
        f.m_94205_(DSTheme.TEXT_DIM);
        f.m_94182_(false);
        f.m_94151_(s -> {
            if (s.isEmpty()) f.m_94167_(hint);
            else f.m_94167_("");
        });
        return f;
    }

    /**
     * LOCATION and CHECKPOINT get an empty hint because they do not use fTarget.
     */
    private String targetHint() {
        return switch (currentType) {
            case ITEM, CRAFT -> "ej: minecraft:iron_ingot";
            case KILL        -> "ej: minecraft:zombie";
            case STAT        -> "ej: minecraft:damage_dealt";
            case ADVANCEMENT -> "ej: minecraft:story/mine_diamond";
            default          -> "";
        };
    }

    // ── Widgets ───────────────────────────────────────────────────────────────

    private void buildWidgets() {
        m_169413_();
        int fx = lx + 8;
        int fw = W - 16;

        // Cycles through every TaskType value, starting at currentType. A change clears the target
        // and location text, since their format differs per type, and closes the list before
        // rebuilding. Description, quantity and image are kept.
        typeBtn = CycleButton.<Quest.TaskType>m_168894_(t -> Component.m_237113_("\u00a76" + typeName(t)))
            .m_168961_(Quest.TaskType.values())
            .m_168948_(currentType)
            .m_168936_(fx, ty + 27, fw, 11, Component.m_237113_(""), (b, t) -> {
                currentType = t;
                fTarget.m_94144_(""); fTarget.m_94167_(targetHint());
                fLocX.m_94144_(""); fLocY.m_94144_(""); fLocZ.m_94144_(""); fLocR.m_94144_("");
                showAdvList = false;
                buildWidgets();
            });
        m_142416_(typeBtn);

        // Descripcion
        m_142416_(fDesc);
        // Opens TextFormatScreen, passing this screen and fDesc.
        m_142416_(new DSTheme.DSButton(fx + fw - 18, ty + FIELD_START_Y - 1, 18, 12,
            "Aa", false, b -> f_96541_.m_91152_(new TextFormatScreen(this, fDesc))));

        // Campos condicionales por tipo
        switch (currentType) {
            // Only these four types show the quantity box, so save reads a quantity only for them
            // and uses 1 for ADVANCEMENT and CHECKPOINT.
            case ITEM, CRAFT, KILL, STAT -> {
                m_142416_(fTarget);
                m_142416_(fRequired);

                // Toggle consumo — solo para ITEM y CRAFT
                if (currentType == Quest.TaskType.ITEM || currentType == Quest.TaskType.CRAFT) {
                    // The label is fixed when the button is created, so each toggle rebuilds the
                    // widgets to show the new state.
                    String lbl = consumable ? "\u00a7a[✔]" : "\u00a78[  ]";
                    m_142416_(new DSTheme.DSButton(fx, ty + FIELD_START_Y + ROW * 3, fw, 11,
                        lbl + " \u00a77Consumir \u00edtems al entregar", false, b -> {
                            consumable = !consumable;
                            buildWidgets();
                        }));
                }
            }
            case ADVANCEMENT -> {
                m_142416_(fTarget);
                // Narrow button at the right end of the target row that opens or closes the
                // advancement list.
                m_142416_(new DSTheme.DSButton(lx + W - 16, ty + FIELD_START_Y + ROW, 11, 11,
                    "v", false, b -> {
                        showAdvList = !showAdvList;
                        // Opening the list re-applies the current search text and returns to the
                        // top. The rebuild adds the search box.
                        if (showAdvList) { filterAdvancements(fAdvSearch.m_94155_()); advScroll = 0; }
                        buildWidgets();
                    }));
                // The search box exists as a widget only while the list is open, so hidden clicks
                // cannot reach it.
                if (showAdvList) m_142416_(fAdvSearch);
            }
            case LOCATION -> {
                m_142416_(fLocX); m_142416_(fLocY);
                m_142416_(fLocZ); m_142416_(fLocR);
                // Fills X, Y and Z from the current position and leaves Radio as typed.
                m_142416_(new DSTheme.DSButton(fx + fw - 56, ty + FIELD_START_Y + ROW + 10, 56, 11,
                    "Mi posici\u00f3n", false, b -> useCurrentPosition()));
            }
            // CHECKPOINT adds no extra fields; render shows only explanatory text for it.
            default -> {}
        }

        // Imagen propia de tarea — en posicion fija debajo, FUERA del flujo dinamico
        m_142416_(fTaskImage);

        // Boton carpeta para abrir en el explorador de archivos
        m_142416_(new DSTheme.DSButton(fx + fw - 40, ty + IMAGE_FIELD_Y, 40, 11,
            "Carpeta", false, b -> openTextureFolder()));

        // Botones GUARDAR / CANCELAR
        int btnY = ty + H - 15;
        // save returns without leaving the screen when the description is blank.
        m_142416_(new DSTheme.DSButton(lx + W/2 - 50, btnY, 48, 11, "Guardar", true,  b -> save()));
        // Leaves without calling the callback, so the edited task is discarded unchanged.
        m_142416_(new DSTheme.DSButton(lx + W/2 + 4,  btnY, 48, 11, "Cancelar", false, b -> f_96541_.m_91152_(parent)));
    }

    /**
     * Opens the entity texture folder for KILL tasks and the general one otherwise, creating it
     * first. Any failure, such as Desktop being unsupported, is silently ignored.
     */
    private void openTextureFolder() {
        try {
            Path folder = (currentType == Quest.TaskType.KILL)
                ? CustomTextureManager.getEntityFolder()
                : CustomTextureManager.getFolder();
            Files.createDirectories(folder);
            Desktop.getDesktop().open(folder.toFile());
        } catch (Exception ignored) {}
    }

    /**
     * Does nothing unless both f_96541_ and its f_91074_ are non-null. The position values are
     * written as plain integers that pass the location boxes' predicate.
     */
    private void useCurrentPosition() {
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            BlockPos pos = f_96541_.f_91074_.m_20183_();
            fLocX.m_94144_(String.valueOf(pos.m_123341_()));
            fLocY.m_94144_(String.valueOf(pos.m_123342_()));
            fLocZ.m_94144_(String.valueOf(pos.m_123343_()));
        }
    }

    /**
     * Covers all seven constants without a default; these labels are what the type button shows.
     */
    private String typeName(Quest.TaskType t) {
        return switch (t) {
            case ITEM        -> "ITEM - Recolectar";
            case CRAFT       -> "CRAFT - Craftear";
            case KILL        -> "KILL - Matar entidad";
            case STAT        -> "STAT - Estadistica";
            case ADVANCEMENT -> "ADVANCEMENT - Logro";
            case LOCATION    -> "LOCATION - Ir a lugar";
            case CHECKPOINT  -> "CHECKPOINT - Manual";
        };
    }

    /**
     * A blank description aborts the save. For example, LOCATION with X=10, Y=64, Z=-5 and an
     * empty Radio gives the target "10,64,-5," with quantity 1.
     */
    private void save() {
        String desc = fDesc.m_94155_().trim();
        if (desc.isEmpty()) return;
        String target; int req = 1;
        switch (currentType) {
            case LOCATION -> target = fLocX.m_94155_().trim()+","+fLocY.m_94155_().trim()+","+fLocZ.m_94155_().trim()+","+fLocR.m_94155_().trim();
            case ADVANCEMENT, CHECKPOINT -> target = fTarget.m_94155_().trim();
            default -> {
                target = fTarget.m_94155_().trim();
                // The digit-only, 8-character box means only an empty text fails to parse here,
                // and that case leaves req at 1. A typed "0" is kept as 0.
                try { req = Integer.parseInt(fRequired.m_94155_()); } catch (NumberFormatException ignored) {}
            }
        }
        QuestTask newTask = new QuestTask(currentType, desc, target, req);
        // A blank image box is stored as an empty string.
        newTask.setTaskImage(fTaskImage.m_94155_().trim());
        // Solo ITEM y CRAFT pueden consumirse — para el resto siempre false
        boolean isConsumableType = (currentType == Quest.TaskType.ITEM || currentType == Quest.TaskType.CRAFT);
        newTask.setConsumable(isConsumableType && consumable);
        // The callback runs before returning to the parent, so it sees the new task while this
        // screen is still current.
        callback.accept(newTask);
        f_96541_.m_91152_(parent);
    }

    // ── Mouse events ──────────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // While the list is open, every click closes it. The exceptions are a click on the search
        // box, which goes to the box, and a click on an entry, which copies that id into the target
        // box and consumes the click. The list top must equal the listY used when rendering, or
        // clicks will land on the wrong rows.
        if (showAdvList && currentType == Quest.TaskType.ADVANCEMENT && !fAdvSearch.m_5953_(mx, my)) {
            int fx = lx + 8; int fw = W - 16;
            // Evaluates to ty + 52 + 22 + 26 = ty + 100, the same top edge render uses.
            int listY = ty + FIELD_START_Y + ROW + 26;
            if (mx >= fx && mx <= fx + fw && my >= listY && my <= listY + ADV_LIST_H) {
                // Maps the click to a row. For example, with my = ty + 120 and advScroll = 3, idx
                // = 3 + (20 / 9) = 5.
                int idx = advScroll + (int)((my - listY) / ADV_ENTRY_H);
                if (idx >= 0 && idx < advancementFiltered.size()) {
                    fTarget.m_94144_(advancementFiltered.get(idx));
                    showAdvList = false; buildWidgets(); return true;
                }
            }
            // Any click outside an entry closes the list and then continues to super, so the same
            // click can still press a widget.
            showAdvList = false; buildWidgets();
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (showAdvList) {
            // Scrolling up (positive delta) lowers advScroll. With 20 entries the limit is 14. The
            // double result is truncated, so advScroll 3 with delta 0.5 becomes 2. The event is
            // consumed only while the list is open.
            int maxVisible = ADV_LIST_H / ADV_ENTRY_H; // = 6
            int maxS = Math.max(0, advancementFiltered.size() - maxVisible);
            advScroll = (int) Math.max(0, Math.min(advScroll - delta, maxS));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics gfx, int mx, int my, float partialTick) {
        m_280273_(gfx);
        // Cleared each frame so a tooltip disappears as soon as nothing is hovered.
        tooltip = null;
        int fx = lx + 8; int fw = W - 16;

        DSTheme.drawPanel(gfx, lx, ty, W, H);
        gfx.m_280509_(lx+1, ty+1, lx+W-1, ty+15, DSTheme.BG_PANEL);
        gfx.m_280509_(lx+1, ty+14, lx+W-1, ty+15, DSTheme.BORDER_DIM);
        gfx.m_280137_(f_96547_, "Inscribir Tarea", lx+W/2, ty+4, DSTheme.GOLD);
        gfx.m_280056_(f_96547_, "Tipo de tarea", fx, ty+16, DSTheme.TEXT_DIM, false);

        // ── Campo descripcion ─────────────────────────────────────────────────
        drawFieldBox(gfx, mx, my, fx, ty+FIELD_START_Y, fw-20, "Descripcion", "Texto visible para el jugador");

        // The labels and boxes drawn here must match the positions of the widgets buildWidgets
        // added for the same type.
        switch (currentType) {
            case ITEM, CRAFT, KILL, STAT -> {
                String objLabel = switch (currentType) {
                    case ITEM  -> "Objeto a recolectar (ID)";
                    case CRAFT -> "Objeto a craftear (ID)";
                    case KILL  -> "Entidad a matar (ID)";
                    case STAT  -> "Estadistica (ID)";
                    default    -> "Objetivo";
                };
                String objTip = switch (currentType) {
                    case ITEM  -> "Ej: minecraft:iron_ingot";
                    case CRAFT -> "Ej: minecraft:iron_sword";
                    case KILL  -> "Ej: minecraft:zombie";
                    case STAT  -> "Ej: minecraft:damage_dealt";
                    default    -> "";
                };
                // drawFieldBox already sets tooltip on hover; the assignment after it lets a
                // caller replace that text with a longer one.
                if (drawFieldBox(gfx, mx, my, fx, ty+FIELD_START_Y+ROW, fw-16, objLabel, objTip))
                    tooltip = objTip;
                if (drawFieldBox(gfx, mx, my, fx, ty+FIELD_START_Y+ROW*2, 60,
                        "Cantidad", "Cuantas veces debe cumplirse"))
                    tooltip = "Cuantas veces debe cumplirse. Ej: 5";
            }
            case ADVANCEMENT -> {
                if (drawFieldBox(gfx, mx, my, fx, ty+FIELD_START_Y+ROW, fw-16,
                        "Logro (ID)", "Escribe o selecciona un logro"))
                    tooltip = "Escribe o selecciona un logro de la lista";

                // Draws the band behind the search box (rows ROW + 12 to ROW + 24), then the list
                // below it.
                if (showAdvList) {
                    gfx.m_280056_(f_96547_, "Buscar:", fx, ty+FIELD_START_Y+ROW+12, DSTheme.TEXT_DIM, false);
                    gfx.m_280509_(fx-2, ty+FIELD_START_Y+ROW+12, fx+fw+2, ty+FIELD_START_Y+ROW+24, DSTheme.BG_DARK);
                    gfx.m_280509_(fx-2, ty+FIELD_START_Y+ROW+23, fx+fw+2, ty+FIELD_START_Y+ROW+24, DSTheme.BORDER_DIM);

                    // Must equal listY in the click handler, or clicks select the wrong row.
                    int listY = ty+FIELD_START_Y+ROW+26;
                    gfx.m_280509_(fx-2, listY, fx+fw+2, listY+ADV_LIST_H, DSTheme.BG_DARK);
                    gfx.m_280509_(fx-2, listY, fx+fw+2, listY+1, DSTheme.BORDER_DIM);

                    // Entradas con altura fija — se muestran COMPLETAS sin recortar ninguna
                    int maxVisible = ADV_LIST_H / ADV_ENTRY_H; // = 6
                    for (int i = 0; i < maxVisible; i++) {
                        int idx = advScroll + i;
                        if (idx >= advancementFiltered.size()) break;
                        String id = advancementFiltered.get(idx);
                        int ey = listY + i * ADV_ENTRY_H;
                        boolean hov = mx >= fx && mx <= fx+fw && my >= ey && my <= ey+ADV_ENTRY_H;
                        if (hov) gfx.m_280509_(fx, ey, fx+fw, ey+ADV_ENTRY_H, DSTheme.HOVER_LIGHT);
                        // Ids longer than 32 characters keep their last 29 characters after "...",
                        // 32 in total, so the end of the path stays visible.
                        String disp = id.length() > 32 ? "..." + id.substring(id.length()-29) : id;
                        gfx.m_280056_(f_96547_, disp, fx+2, ey+1, hov ? DSTheme.GOLD_BRIGHT : DSTheme.TEXT_DIM, false);
                    }
                    // Barra del scroll
                    if (advancementFiltered.size() > maxVisible) {
                        // Bar height and offset are proportional to the visible share. For
                        // example, with 24 entries sbH = 56 * 6 / 24 = 14, and at advScroll 18 sbY
                        // = listY + 42, so the bar ends exactly at the bottom.
                        int sbH = ADV_LIST_H * maxVisible / advancementFiltered.size();
                        int sbY = listY + advScroll * ADV_LIST_H / advancementFiltered.size();
                        gfx.m_280509_(fx+fw-2, sbY, fx+fw, sbY+sbH, DSTheme.BORDER_DIM);
                    }
                } else {
                    gfx.m_280056_(f_96547_, "Un logro solo se obtiene una vez.", fx, ty+FIELD_START_Y+ROW+14, DSTheme.TEXT_HINT, false);
                }
            }
            case LOCATION -> {
                gfx.m_280056_(f_96547_, "Coordenadas y radio", fx, ty+FIELD_START_Y+12, DSTheme.TEXT_DIM, false);
                int hw = (fw-9)/4;
                String[] lbls = {"X","Y","Z","Radio"};
                String[] tips = {"Coordenada X","Coordenada Y","Coordenada Z","Radio en bloques"};
                for (int i = 0; i < 4; i++) {
                    int cx = fx+i*(hw+3), cy = ty+FIELD_START_Y+ROW;
                    if (drawFieldBox(gfx, mx, my, cx, cy, hw, lbls[i], tips[i]))
                        tooltip = tips[i];
                }
                gfx.m_280056_(f_96547_, "Radio en bloques.", fx, ty+FIELD_START_Y+ROW+14, DSTheme.TEXT_HINT, false);
            }
            // CHECKPOINT has no target or quantity fields to draw, only two lines of text.
            case CHECKPOINT -> {
                gfx.m_280056_(f_96547_, "El portador marca esta tarea manualmente", fx, ty+FIELD_START_Y+ROW, DSTheme.TEXT_HINT, false);
                gfx.m_280056_(f_96547_, "pulsando un boton en el grimorio.", fx, ty+FIELD_START_Y+ROW+10, DSTheme.TEXT_HINT, false);
            }
        }

        // Separador imagen — label en y=ty+IMAGE_FIELD_Y-9, caja en ty+IMAGE_FIELD_Y
        DSTheme.drawSeparator(gfx, lx+1, ty + IMAGE_FIELD_Y - 10, W-2);
        // Hint carpeta correcta: entities/ para KILL, backgrounds/ para el resto
        boolean isKill = currentType == Quest.TaskType.KILL;
        // Each hint names the folder openTextureFolder opens for the same type.
        String imgFolderHint = isKill
            ? "PNG en config/questmod/textures/entities/"
            : "PNG en config/questmod/textures/backgrounds/";
        String imgTooltipHint = isKill
            ? "Imagen del mob para cuando Epic Fight u otro mod impide el render 3D. Pon el PNG en textures/entities/ (ej: minecraft_zombie.png)"
            : "Imagen propia para representar este objetivo (util si es de un mod sin icono)";
        if (drawFieldBox(gfx, mx, my, fx, ty+IMAGE_FIELD_Y, fw-44,
                "Imagen del mob (si no hay render 3D)", imgFolderHint))
            tooltip = imgTooltipHint;
        String imgVal = fTaskImage.m_94155_().trim();
        if (!imgVal.isEmpty()) {
            // KILL images resolve against the entity folder, all others against the general
            // folder. A null result draws "?" in place of the preview.
            ResourceLocation rl = isKill
                ? CustomTextureManager.resolveEntity(imgVal)
                : CustomTextureManager.resolve(imgVal);
            // The 10 x 10 preview sits just above the right end of the image box, left of the
            // folder button.
            int px = fx+fw-42, py = ty+IMAGE_FIELD_Y-12;
            gfx.m_280509_(px-1, py-1, px+11, py+11, DSTheme.BG_DARK);
            if (rl != null) gfx.m_280163_(rl, px, py, 0.0F, 0.0F, 10, 10, 10, 10);
            else gfx.m_280056_(f_96547_, "?", px+2, py+1, DSTheme.TEXT_HINT, false);
        }

        // Separador y botones
        DSTheme.drawSeparator(gfx, lx+1, ty+H-17, W-2);
        // Widgets are drawn after the panel so they appear on top of it, and the tooltip is drawn
        // last so it covers both.
        super.m_88315_(gfx, mx, my, partialTick);
        DSTheme.drawTooltip(gfx, f_96547_, mx, my, f_96543_, tooltip);
    }

    /**
     * Draws the label 9 px above an 11-px box with 1-px borders. Hover includes the border, and as
     * a side effect it sets tooltip to tip, so callers that want other text must assign it
     * afterwards.
     */
    private boolean drawFieldBox(GuiGraphics gfx, int mx, int my,
                                  int fx, int fy, int fw, String label, String tip) {
        gfx.m_280056_(f_96547_, label, fx, fy-9, DSTheme.TEXT_DIM, false);
        gfx.m_280509_(fx-1, fy-1, fx+fw+1, fy+11, DSTheme.BG_DARK);
        boolean hover = mx >= fx-1 && mx <= fx+fw+1 && my >= fy-1 && my <= fy+11;
        int bc = hover ? DSTheme.BORDER : DSTheme.BORDER_DIM;
        gfx.m_280509_(fx-1,    fy-1,  fx+fw+1, fy,    bc);
        gfx.m_280509_(fx-1,    fy+10, fx+fw+1, fy+11, bc);
        gfx.m_280509_(fx-1,    fy-1,  fx,      fy+11, bc);
        gfx.m_280509_(fx+fw,   fy-1,  fx+fw+1, fy+11, bc);
        if (hover) tooltip = tip;
        return hover;
    }

    /**
     * Set by the first setup call; it tells later calls to move the boxes instead of recreating
     * them.
     */
    private boolean fieldsBuilt = false;

    @Override
    public boolean m_7043_() { return false; }
}
