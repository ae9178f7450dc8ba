/*
 * Draws a three-column quest book (category tabs, a paged quest list and a details panel for the
 * selected quest), reading all quest definitions, statuses and progress from ClientQuestCache and
 * sending each player action to the server as a packet on QuestNetwork.CHANNEL. Buttons are never
 * patched in place: buildButtons re-adds the whole set whenever the selection or tab scroll
 * changes, whenever the cache hands out a different player-data object, and every 20 ticks while
 * an available quest is shown so the cancel-penalty label counts down. Each render pass recomputes
 * layout, records the expand-arrow hitboxes and the bounds and heights of the scrollable details
 * area, and the click and wheel handlers read those fields, so input always works against the
 * geometry of the last drawn frame.
 */
package com.lansanor.questmod.client.gui;

import com.lansanor.questmod.client.ClientQuestCache;
import com.lansanor.questmod.client.CustomTextureManager;
import com.lansanor.questmod.client.QuestKeybinds;
import com.lansanor.questmod.client.hud.ActiveQuestHud;
import com.lansanor.questmod.common.data.Quest;
import com.lansanor.questmod.common.data.QuestPlayerData;
import com.lansanor.questmod.common.data.QuestReward;
import com.lansanor.questmod.common.data.QuestTask;
import com.lansanor.questmod.common.data.SubQuest;
import com.lansanor.questmod.common.network.PacketCancelQuest;
import com.lansanor.questmod.common.network.PacketCheckpointTask;
import com.lansanor.questmod.common.network.PacketCompleteQuest;
import com.lansanor.questmod.common.network.PacketCompleteSubQuest;
import com.lansanor.questmod.common.network.PacketStartQuest;
import com.lansanor.questmod.common.network.QuestNetwork;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Pantalla principal del Grimorio de Misiones.
 *
 * Layout:
 *   [Tabs categorías] [Lista misiones] [Detalles / preview]
 *
 * El botón Admin sólo aparece para jugadores en modo creativo.
 */
public class QuestBookScreen extends Screen {

    /**
     * Outer panel size in pixels; initialisation centres the panel by subtracting these from the
     * screen size, and every other coordinate in the file is an offset from lx and ty.
     */
    private static final int W = 380;
    private static final int H = 240;

    // Paneles
    private static final int TAB_COL_W = 28;
    /**
     * Tabs are 28 px tall but laid out 30 px apart (tabY + i * 30), leaving a 2 px gap; the hover
     * test in render uses the same 30 px pitch and TAB_H height.
     */
    private static final int TAB_H = 28;
    /**
     * With TAB_COL_W this fixes the details column: it starts at lx + 34 + 130 plus a small gap,
     * so changing either width moves every details button and the details panel.
     */
    private static final int LIST_W = 130;
    /**
     * LIST_H / QUEST_ENTRY_H is 190 / 24 = 7 with integer division; render, the click handler, the
     * arrow buttons and the wheel handler all derive the visible row count this way and must
     * agree.
     */
    private static final int LIST_H = 190;
    /**
     * Height of one quest row; seven rows use 168 of the 190 px, and both the row highlight and
     * the click test span exactly this height from each row's top.
     */
    private static final int QUEST_ENTRY_H = 24;

    /**
     * Top-left corner of the panel, set only in initialisation; every draw, hitbox and button
     * position is relative to these, so they must be computed before buildButtons runs.
     */
    private int lx, ty;

    // Estado
    private List<String> categories = new ArrayList<>();
    /**
     * Absolute index into categories, not relative to categoryScroll; readers clamp it with
     * Math.min against the list size so a shrunken category list cannot throw.
     */
    private int selectedCategory = 0;
    /**
     * Index of the first visible tab, kept between 0 and categories.size() - MAX_VISIBLE_TABS by
     * the arrow button lambdas.
     */
    private int categoryScroll = 0;
    /**
     * At most seven tabs are shown; with more categories than this, buildButtons adds the scroll
     * arrows above and below the tab column.
     */
    private static final int MAX_VISIBLE_TABS = 7;

    /**
     * Replaced wholesale by refreshQuestList; questScroll is the index of the first row drawn, and
     * both the list drawing and click test skip indices past the end of this list.
     */
    private List<Quest> visibleQuests = new ArrayList<>();
    private int questScroll = 0;
    /**
     * Null means nothing is selected: the details panel shows a placeholder rune and text, and
     * buildButtons adds only the tab, list-arrow, close and admin buttons.
     */
    private Quest selectedQuest = null;

    // Tareas expandidas para ver petición visual
    private final Set<Integer> expandedTasks = new HashSet<>();

    // Hitboxes de las flechas de tareas expandibles (taskIdx, x, y, w, h) — recalculadas cada frame
    private final List<int[]> taskToggleHitboxes = new ArrayList<>();

    // Scroll del panel de detalles (mouse wheel)
    private int detailsScrollOffset = 0;
    /**
     * Both heights are written by renderDetails each frame; the wheel handler uses their
     * difference as the maximum offset, so it works with the values from the most recent frame.
     */
    private int detailsContentHeight = 0;
    /**
     * Equal to the scrollable area's height; kept as a field only so the wheel handler can compute
     * the scroll limit outside of rendering.
     */
    private int detailsVisibleHeight = 0;
    /**
     * Bounds of the clipped details region; the wheel handler tests the pointer against them, and
     * the click handler ignores expand arrows whose y falls outside this band.
     */
    private int detailsAreaX, detailsAreaY, detailsAreaW, detailsAreaH;

    // Sub-tareas expandidas — clave "subQuestId:taskIdx" para evitar colisiones
    private final Set<String> expandedSubTasks = new HashSet<>();
    // Hitboxes de flechas de sub-tareas expandibles (subQuestId, taskIdx, x, y, w, h)
    private final List<Object[]> subTaskToggleHitboxes = new ArrayList<>();

    /**
     * Cleared at the start of each render, set when the pointer is over a category tab, and drawn
     * last so it appears above the buttons.
     */
    private String tooltip = null;

    // Reconstruye los botones cada segundo mientras la misión seleccionada está disponible
    private int penaltyTickTimer = 0;

    /**
     * The progress the buttons were built from. Each sync from the server brings a new object
     * (quest accepted, checkpoint marked...), and the next tick rebuilds the buttons for it.
     */
    private QuestPlayerData builtFrom = null;

    /**
     * The title passed to the superclass is the same text drawn by DSTheme.drawScreenTitle in
     * render.
     */
    public QuestBookScreen() {
        super(Component.m_237113_("Grimorio de Misiones"));
    }

    // ─── Tick override ────────────────────────────────────────────────────────

    @Override
    public void m_86600_() {
        // Called once per tick; ticks are also the unit of the 20-count timer below, which gives
        // roughly one rebuild per second.
        super.m_86600_();
        // Compares by reference: any new player-data object from the cache triggers a rebuild even
        // if its contents are unchanged, and buildButtons then stores that object so the next tick
        // does not rebuild again.
        if (ClientQuestCache.getPlayerData() != builtFrom) buildButtons();
        // Mientras la misión esté disponible, reconstruir botones cada segundo para actualizar el cooldown
        if (selectedQuest == null) return;
        // Only available quests need periodic rebuilds, because only they may show the
        // cancel-penalty label whose text is fixed when the button is created.
        Quest.Status status = ClientQuestCache.getStatus(selectedQuest.getId());
        if (status == Quest.Status.AVAILABLE) {
            penaltyTickTimer++;
            // The timer is not reset when the selection changes, so the first refresh after
            // picking another available quest can arrive in fewer than 20 ticks.
            if (penaltyTickTimer >= 20) {
                penaltyTickTimer = 0;
                buildButtons();
            }
        }
    }

    // ─── Ciclo de vida ────────────────────────────────────────────────────────

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Integer centring; on a screen narrower than W the result is negative and the panel
        // spills off the left edge.
        lx = (f_96543_ - W) / 2;
        ty = (f_96544_ - H) / 2;

        // The category list is fetched only here, so categories added later appear only after the
        // screen is initialised again.
        categories = ClientQuestCache.getCategories();
        // Guarantees at least one tab, so categories.get in refreshQuestList, render and
        // buildButtons always has an element to return.
        if (categories.isEmpty()) categories.add("General");

        // The list is filled before the first frame and before buildButtons, whose down-arrow
        // lambda reads visibleQuests when clicked.
        refreshQuestList();
        buildButtons();
    }

    /**
     * Every button is re-added from the current fields on each call, so any state change that
     * affects the buttons (tab, selection, scroll of tabs, player data, penalty countdown) must
     * call this method again.
     */
    private void buildButtons() {
        m_169413_();
        // Records the player-data object the buttons were built from so the tick method can detect
        // the next sync by reference.
        builtFrom = ClientQuestCache.getPlayerData();

        // ── Navegación de tabs de categoría con scroll ──
        int tabY = ty + 18;

        // Flechas de scroll (solo si hay más categorias de las visibles)
        if (categories.size() > MAX_VISIBLE_TABS) {
            // Up arrow sits 13 px above the first tab slot; both tab arrows rebuild because the
            // tab buttons are created with fixed categories at fixed slots.
            m_142416_(new DSTheme.DSButton(lx + 2, tabY - 13, TAB_COL_W, 12, "^", false,
                b -> { if (categoryScroll > 0) { categoryScroll--; buildButtons(); } }));
            // Captured once per build: with 10 categories the limit is 3, letting the column show
            // indices 3 to 9 at its lowest position.
            int maxCatScroll = categories.size() - MAX_VISIBLE_TABS;
            // Placed one pixel below the seventh slot, at tabY + 7 * 30 + 1.
            m_142416_(new DSTheme.DSButton(lx + 2, tabY + MAX_VISIBLE_TABS * 30 + 1, TAB_COL_W, 12, "v", false,
                b -> { if (categoryScroll < maxCatScroll) { categoryScroll++; buildButtons(); } }));
        }

        // Visible count is min(7, size - scroll); with 10 categories and categoryScroll 3 this
        // creates seven tabs for indices 3 to 9, and render uses the same formula for tooltips.
        for (int i = 0; i < Math.min(MAX_VISIBLE_TABS, categories.size() - categoryScroll); i++) {
            // Absolute category index captured by the lambda, so the click selects the right
            // category regardless of later scrolling.
            final int idx = categoryScroll + i;
            String cat = categories.get(idx);
            ItemStack icon = CategoryIconManager.resolveIcon(cat);
            m_142416_(new DSTheme.DSTabButton(lx + 2, tabY + i * 30, TAB_COL_W, TAB_H,
                icon, idx == selectedCategory, b -> {
                // Switching tab clears the quest selection and list scroll, then reloads the list
                // for the new category before rebuilding the details buttons.
                selectedCategory = idx;
                questScroll = 0;
                selectedQuest = null;
                refreshQuestList();
                buildButtons();
            }));
        }

        // ── Flechas scroll lista de misiones ──
        int listX = lx + TAB_COL_W + 6;
        // up scroll
        m_142416_(new DSTheme.DSButton(listX + 2, ty + 18, 11, 11, "^", false,
            b -> { if (questScroll > 0) questScroll--; }));
        // down scroll
        m_142416_(new DSTheme.DSButton(listX + 2, ty + 18 + LIST_H - 11, 11, 11, "v", false,
            b -> {
                // The list rows are drawn in render from questScroll rather than as buttons, so
                // these arrows only change questScroll and need no rebuild; with 10 quests the
                // limit is 10 - 7 = 3.
                int max = Math.max(0, visibleQuests.size() - LIST_H / QUEST_ENTRY_H);
                if (questScroll < max) questScroll++;
            }));

        // ── Botones panel de detalles ──
        if (selectedQuest != null) {
            // Status decides which action buttons exist; the tick method rebuilds when a sync
            // arrives so these reflect the server's latest answer.
            Quest.Status status = ClientQuestCache.getStatus(selectedQuest.getId());
            // Bottom action row, 22 px above the panel's lower edge; the sub-quest and checkpoint
            // buttons stack upward from here.
            int btnY = ty + H - 22;
            // Left edge of the details column, the same x used by renderDetails' parent panel plus
            // the 6 px gap.
            int detX = listX + LIST_W + 6;

            // Aceptar / Reaceptar (o indicador de cooldown de cancelación)
            if (status == Quest.Status.AVAILABLE) {
                QuestPlayerData.QuestProgress mainProg = ClientQuestCache.getProgress(selectedQuest.getId());
                // Without progress data no penalty applies and the accept button appears directly.
                long remainingPenalty = mainProg != null
                    ? mainProg.getRemainingCancelPenaltySeconds(
                        selectedQuest.isCancelPenaltyEnabled(), selectedQuest.getCancelPenaltySeconds())
                    : 0L;

                // While a penalty remains, a label button showing the time replaces the accept
                // button, and the tick rebuild every 20 ticks refreshes its text.
                if (remainingPenalty > 0) {
                    // Mostrar botón deshabilitado con tiempo restante
                    String penaltyLabel = formatCooldown(remainingPenalty);
                    DSTheme.DSButton penaltyBtn = new DSTheme.DSButton(detX, btnY, 70, 14,
                        penaltyLabel, false, btn -> {});
                    // Clearing f_93623_ makes this a non-clickable label; its empty handler would
                    // do nothing anyway.
                    penaltyBtn.f_93623_ = false;
                    m_142416_(penaltyBtn);
                } else {
                    // The lambda reads the selectedQuest field when clicked, not a captured copy;
                    // since any selection change rebuilds the buttons, it refers to the quest the
                    // button was built for.
                    m_142416_(new DSTheme.DSButton(detX, btnY, 52, 14, "Aceptar", true, btn -> {
                        QuestNetwork.CHANNEL.send(PacketDistributor.SERVER.noArg(),
                            new PacketStartQuest(selectedQuest.getId()));
                    }));
                }
            }

            // Entregar / Reclamar
            if (status == Quest.Status.IN_PROGRESS) {
                // Delivery sends the completion request and then calls m_7379_, the same call the
                // close button uses, so the screen does not wait for the server's reply.
                m_142416_(new DSTheme.DSButton(detX, btnY, 52, 14, "Entregar", true, btn -> {
                    QuestNetwork.CHANNEL.send(PacketDistributor.SERVER.noArg(),
                        new PacketCompleteQuest(selectedQuest.getId()));
                    m_7379_();
                }));
                // Cancelar
                m_142416_(new DSTheme.DSButton(detX + 56, btnY, 62, 14, "Cancelar", false,
                    btn -> QuestNetwork.CHANNEL.send(PacketDistributor.SERVER.noArg(),
                        new PacketCancelQuest(selectedQuest.getId()))));

                // Contar sub-quests con botón "Entregar" (mismo filtro que los botones de sub-quest)
                QuestPlayerData.QuestProgress mainProgForCount =
                    ClientQuestCache.getProgress(selectedQuest.getId());
                // Counts the sub-quests that will get their own deliver button below, using the
                // same completed-or-blocked filter, so the checkpoint button can be placed above
                // that stack.
                int deliverableSubCount = 0;
                for (SubQuest sq : selectedQuest.getSubQuests()) {
                    QuestPlayerData.SubQuestProgress sp =
                        mainProgForCount != null ? mainProgForCount.getSub(sq.getId()) : null;
                    boolean subCompleted = sp != null && sp.isCompleted();
                    boolean subBlocked   = sp != null && sp.isBlocked();
                    // A missing progress entry counts as neither completed nor blocked, so every
                    // sub-quest of a quest without progress is counted and gets a button.
                    if (!subCompleted && !subBlocked) deliverableSubCount++;
                }

                // Botón "Marcar" para tareas CHECKPOINT pendientes
                int marcarY = btnY - 18 - (deliverableSubCount * 15); // encima de los botones de sub-quest
                // Layout example: with two deliverable sub-quests their buttons sit at btnY - 18
                // and btnY - 33, and marcarY = btnY - 18 - 30 = btnY - 48, one 15 px step above
                // the top one.
                QuestPlayerData.QuestProgress prog = ClientQuestCache.getProgress(selectedQuest.getId());
                List<QuestTask> tasks = selectedQuest.getTasks();
                for (int i = 0; i < tasks.size(); i++) {
                    // Only CHECKPOINT tasks get the mark button; other task types advance through
                    // progress reported by the server.
                    if (tasks.get(i).getType() == Quest.TaskType.CHECKPOINT) {
                        // Loop index copied into a final variable so the lambda sends the index of
                        // this task.
                        final int ti = i;
                        // A checkpoint counts as done once its progress reaches 1, independent of
                        // its required value.
                        boolean done = prog != null && prog.getTaskProgress(ti) >= 1;
                        if (!done) {
                            m_142416_(new DSTheme.DSButton(detX, marcarY, 60, 14, "Marcar", false,
                                btn -> QuestNetwork.CHANNEL.send(PacketDistributor.SERVER.noArg(),
                                    new PacketCheckpointTask(selectedQuest.getId(), ti))));
                            // Stops after the first pending checkpoint, so checkpoints are marked
                            // one at a time in list order and the next appears after the sync
                            // rebuilds the buttons.
                            break; // solo mostramos uno a la vez
                        }
                    }
                }
            }

            // Atrás
            m_142416_(new DSTheme.DSButton(lx + W - 60, btnY, 54, 14, "Atrás", false,
                btn -> { selectedQuest = null; buildButtons(); }));

            // Botones individuales "Entregar" por sub-quest pendiente (sobre el botón Entregar principal)
            if (status == Quest.Status.IN_PROGRESS) {
                // First sub-quest button starts one row above the bottom action row; each further
                // one moves 15 px higher.
                int subBtnY = ty + H - 22 - 18; // encima de la primera fila de botones
                // Same x as detX, spelled out from the layout constants.
                int subBtnX = lx + TAB_COL_W + 6 + LIST_W + 6;
                // Width stretches from the details column to 4 px short of the panel's right edge.
                int subBtnW = lx + W - 4 - subBtnX;
                // Progress is looked up again here; a null result marks every sub-quest as
                // pending, matching the count used for marcarY.
                QuestPlayerData.QuestProgress mainProg = ClientQuestCache.getProgress(selectedQuest.getId());
                for (SubQuest sq : selectedQuest.getSubQuests()) {
                    QuestPlayerData.SubQuestProgress sp =
                        mainProg != null ? mainProg.getSub(sq.getId()) : null;
                    boolean subCompleted = sp != null && sp.isCompleted();
                    boolean subBlocked   = sp != null && sp.isBlocked();
                    if (!subCompleted && !subBlocked) {
                        // Sub-quest id captured per iteration so each button completes its own
                        // sub-quest.
                        final String sqId = sq.getId();
                        m_142416_(new DSTheme.DSButton(subBtnX, subBtnY, subBtnW, 13,
                            "Entregar: " + sq.getTitle(), true, btn ->
                                QuestNetwork.CHANNEL.send(PacketDistributor.SERVER.noArg(),
                                    new PacketCompleteSubQuest(selectedQuest.getId(), sqId))));
                        // Only buttons actually added move the cursor, keeping the stack gap-free
                        // when some sub-quests are completed or blocked.
                        subBtnY -= 15; // siguiente botón una fila más arriba
                    }
                }
            }
        }

        // ── Cerrar ──
        m_142416_(new DSTheme.DSButton(lx + W + 4, ty + 2, 12, 12, "x", false, btn -> m_7379_()));

        // ── Botón Admin ──
        var mc = Minecraft.m_91087_();
        // Admin tools are built only when the client player exists and its m_7500_ check passes.
        if (mc.f_91074_ != null && mc.f_91074_.m_7500_()) {
            m_142416_(new DSTheme.DSButton(lx + TAB_COL_W + 8, ty + H - 14, 56, 12, "Admin", false,
                btn -> mc.m_91152_(new QuestEditorScreen())));

            // Botón icono categoría (cambia el ítem de la tab actual)
            if (!categories.isEmpty()) {
                // The category is captured at build time; the picker callback writes the icon for
                // that category even if the selection changes while it is open.
                String currentCat = categories.get(Math.min(selectedCategory, categories.size() - 1));
                m_142416_(new DSTheme.DSButton(lx + TAB_COL_W + 66, ty + H - 14, 70, 12,
                    "Icono categ.", false, btn -> {
                        // Opens the picker with the category's current icon id and this screen as
                        // its parent.
                        mc.m_91152_(new IconPickerScreen(this,
                            CategoryIconManager.getIconId(currentCat),
                            iconId -> {
                                // Saves the chosen icon, returns to this same screen instance, and
                                // rebuilds so the tab button shows the new icon.
                                CategoryIconManager.setIcon(currentCat, iconId);
                                mc.m_91152_(this);
                                buildButtons();
                            }));
                    }));
            }
        }
    }

    private void refreshQuestList() {
        // Empty categories give an empty list; initialisation adds "General" beforehand, so the
        // normal path always reaches the lookup.
        if (categories.isEmpty()) { visibleQuests = new ArrayList<>(); return; }
        // Clamps a stale selectedCategory to the last category instead of failing.
        String cat = categories.get(Math.min(selectedCategory, categories.size() - 1));
        visibleQuests = ClientQuestCache.getQuestsByCategory(cat);
    }

    // ─── Render ───────────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics gfx, int mx, int my, float partialTick) {
        // The background and tooltip are reset first; everything after is drawn from fields each
        // frame, with no caching of layout between frames.
        m_280273_(gfx);
        tooltip = null;

        // Panel principal
        DSTheme.drawPanel(gfx, lx, ty, W, H);
        // Title centred on the panel's top edge at lx + W / 2.
        DSTheme.drawScreenTitle(gfx, f_96547_, lx + W / 2, ty, "Grimorio de Misiones");

        // ── Sidebar de categorías ──
        gfx.m_280509_(lx + 1, ty + 1, lx + TAB_COL_W + 3, ty + H - 1, DSTheme.BG_DARK);
        gfx.m_280509_(lx + TAB_COL_W + 3, ty + 1, lx + TAB_COL_W + 4, ty + H - 1, DSTheme.BORDER_DIM);

        // Tooltips de categorías
        int tabY = ty + 18;
        // Must match the tab count in buildButtons so the tooltip rows line up with the tab
        // buttons actually created.
        int visibleTabCount = Math.min(MAX_VISIBLE_TABS, categories.size() - categoryScroll);
        for (int i = 0; i < visibleTabCount; i++) {
            int rowY = tabY + i * 30;
            // Inclusive bounds on both ends; the same 30 px pitch and TAB_H height as the tab
            // buttons.
            if (mx >= lx + 2 && mx <= lx + 2 + TAB_COL_W &&
                my >= rowY    && my <= rowY + TAB_H) {
                tooltip = categories.get(categoryScroll + i);
            }
        }

        // ── Lista de misiones ──
        int listX = lx + TAB_COL_W + 6;
        gfx.m_280509_(listX, ty + 1, listX + LIST_W, ty + H - 1, DSTheme.BG_PANEL);
        gfx.m_280509_(listX + LIST_W, ty + 1, listX + LIST_W + 1, ty + H - 1, DSTheme.BORDER_DIM);

        // Título lista
        gfx.m_280509_(listX, ty + 1, listX + LIST_W, ty + 17, DSTheme.BG_DARK);
        gfx.m_280509_(listX, ty + 17, listX + LIST_W, ty + 18, DSTheme.BORDER_DIM);
        // Clamped like refreshQuestList so the header and the list always name the same category.
        String catName = categories.isEmpty() ? "" : categories.get(Math.min(selectedCategory, categories.size() - 1));
        gfx.m_280056_(f_96547_, catName, listX + 4, ty + 5, DSTheme.GOLD, false);

        // Entradas
        int listInnerX = listX + 16;
        // First row starts one pixel below the 18 px header strip drawn just above.
        int listY = ty + 19;
        // Seven rows with the current constants; the loop stops early when the list is shorter.
        int maxVisible = LIST_H / QUEST_ENTRY_H;
        for (int i = 0; i < maxVisible; i++) {
            int idx = questScroll + i;
            if (idx >= visibleQuests.size()) break;
            Quest q = visibleQuests.get(idx);
            int qy = listY + i * QUEST_ENTRY_H;
            boolean sel = (q == selectedQuest);
            // The row area starts at listInnerX, 16 px into the list, leaving room for the 11 px
            // scroll arrows at listX + 2; the click handler tests the same rectangle.
            boolean hov = mx >= listInnerX && mx <= listX + LIST_W - 2 &&
                          my >= qy && my <= qy + QUEST_ENTRY_H;

            // Fondo de fila
            if (sel) gfx.m_280509_(listInnerX, qy, listX + LIST_W - 2, qy + QUEST_ENTRY_H, DSTheme.SEL_LIGHT);
            else if (hov) gfx.m_280509_(listInnerX, qy, listX + LIST_W - 2, qy + QUEST_ENTRY_H, DSTheme.HOVER_LIGHT);

            // Línea separadora
            if (i > 0) gfx.m_280509_(listInnerX + 2, qy, listX + LIST_W - 4, qy + 1, DSTheme.TEXT_GHOST);

            // ── Fondo de fila personalizado ──
            String rowBg = q.getRowImage();
            // Optional per-quest row image; a missing or unresolvable texture leaves the plain
            // highlight background.
            if (rowBg != null && !rowBg.isEmpty()) {
                ResourceLocation rowRl = CustomTextureManager.resolve(rowBg);
                if (rowRl != null) {
                    // Stretches the whole texture over the row, using the row's width and height
                    // as both draw size and texture size.
                    gfx.m_280163_(rowRl, listInnerX, qy, 0.0F, 0.0F,
                        listX + LIST_W - 2 - listInnerX, QUEST_ENTRY_H,
                        listX + LIST_W - 2 - listInnerX, QUEST_ENTRY_H);
                    // Leve oscurecimiento para legibilidad
                    gfx.m_280509_(listInnerX, qy, listX + LIST_W - 2, qy + QUEST_ENTRY_H, 0x99000000);
                }
            }

            // Dot de estado
            Quest.Status status = ClientQuestCache.getStatus(q.getId());
            // AVAILABLE and any other status fall to the default colour; renderDetails uses the
            // same mapping for its status square.
            int dotColor = switch (status) {
                case COMPLETED   -> DSTheme.STATUS_OK;
                case IN_PROGRESS -> DSTheme.STATUS_WIP;
                case LOCKED      -> DSTheme.STATUS_LOCK;
                default          -> DSTheme.GOLD_DIM;
            };
            gfx.m_280509_(listInnerX, qy + 8, listInnerX + 4, qy + 12, dotColor);

            // Título (truncado si no cabe)
            String title = q.getTitle().length() > 13 ? q.getTitle().substring(0, 13) + "..." : q.getTitle();
            // Selected rows use the brightest gold, hovered rows plain gold, others the dim text
            // colour.
            int textColor = sel ? DSTheme.GOLD_BRIGHT : hov ? DSTheme.GOLD : DSTheme.TEXT_DIM;
            gfx.m_280056_(f_96547_, title, listInnerX + 8, qy + 8, textColor, false);
        }

        // ── Indicador scroll lista ──
        if (visibleQuests.size() > maxVisible) {
            // Thumb height scales with the visible fraction: 14 quests give max(8, 190 * 7 / 14) =
            // 95 px.
            int sbH = Math.max(8, LIST_H * maxVisible / visibleQuests.size());
            // With 14 quests and questScroll 3 the thumb starts 3 * 190 / 14 = 40 px below the
            // list top; the Math.max guard avoids dividing by zero.
            int sbY = listY + questScroll * LIST_H / Math.max(1, visibleQuests.size());
            gfx.m_280509_(listX + LIST_W - 3, sbY, listX + LIST_W - 1, sbY + sbH, DSTheme.BORDER_DIM);
        }

        // ── Panel de detalles / preview ──
        int dx = listX + LIST_W + 2, dw = lx + W - 2 - dx;
        gfx.m_280509_(dx, ty + 1, dx + dw, ty + H - 1, DSTheme.BG_PANEL);

        if (selectedQuest != null) {
            // Background goes first so the details text and icons draw over it; the details
            // content is inset by 6 px on each side.
            drawQuestBackground(gfx, selectedQuest, dx, ty + 1, dw, H - 2);
            renderDetails(gfx, dx + 6, ty + 8, dw - 12, mx, my);
        } else {
            // Vacío
            DSTheme.drawRune(gfx, dx + dw / 2, ty + H / 2 - 10, 10, DSTheme.TEXT_GHOST);
            // Placeholder shown when no quest is selected; renderDetails and its hitbox refresh
            // are skipped in that case.
            gfx.m_280137_(f_96547_, "Selecciona un juramento",
                dx + dw / 2, ty + H / 2 + 4, DSTheme.TEXT_HINT);
        }

        // ── Línea separadora al pie (área fija, no se encima con botones) ──
        int hintY = ty + H - 20;
        // Fixed footer separator 20 px above the bottom, level with the top of the action button
        // row.
        gfx.m_280509_(lx + 1, hintY, lx + W - 1, hintY + 1, DSTheme.BORDER_DIM);

        // Widgets are drawn after all panels so buttons sit on top, and the tooltip after the
        // widgets so nothing covers it.
        super.m_88315_(gfx, mx, my, partialTick);
        DSTheme.drawTooltip(gfx, f_96547_, mx, my, f_96543_, tooltip);
    }

    /**
     * Draws the fixed header (icon, title, status, repeat cooldown, description) and then the
     * clipped scrollable body, writing the area bounds and heights that the input handlers later
     * read.
     */
    private void renderDetails(GuiGraphics gfx, int dx, int dy, int dw, int mx, int my) {
        Quest q = selectedQuest;
        QuestPlayerData.QuestProgress prog = ClientQuestCache.getProgress(q.getId());
        Quest.Status status = ClientQuestCache.getStatus(q.getId());

        // Limpiar hitboxes de tareas con petición visual (se re-registran cada frame)
        taskToggleHitboxes.clear();
        // Both hitbox lists are rebuilt during this frame only for arrows that are drawn, so
        // clicks are matched against the arrows of the latest frame.
        subTaskToggleHitboxes.clear();

        int y = dy;

        // ── Icono de misión (esquina superior derecha) ──
        int iconSize = 20;
        ItemStack questIcon = resolveQuestIcon(q);
        // A null icon, possible if the category lookup yields none, skips the frame and icon.
        if (questIcon != null) {
            // Marco decorativo
            gfx.m_280509_(dx + dw - iconSize - 2, y - 2, dx + dw, y - 2 + iconSize, DSTheme.BG_DARK);
            gfx.m_280509_(dx + dw - iconSize - 2, y - 2, dx + dw, y - 1, DSTheme.BORDER_DIM);
            // Centres the 16 px item inside the 20 px frame: an offset of (20 - 16) / 2 = 2 px on
            // each axis.
            int iconX = dx + dw - iconSize - 2 + (iconSize - 16) / 2;
            int iconY = y - 2 + (iconSize - 16) / 2;
            gfx.m_280064_(questIcon, iconX, iconY, 0, 0);
        }

        // Título
        gfx.m_280056_(f_96547_, q.getTitle(), dx, y, DSTheme.GOLD_BRIGHT, false);
        // Header rows advance 11 px; the scrollable body below uses 9 to 10 px rows.
        y += 11;

        // Estado
        String stateLabel = switch (status) {
            case COMPLETED   -> "Completada";
            case IN_PROGRESS -> "En Progreso";
            case LOCKED      -> "Bloqueada";
            default          -> "Disponible";
        };
        // The same colour mapping as the list's status dot, so both views agree.
        int stateColor = switch (status) {
            case COMPLETED   -> DSTheme.STATUS_OK;
            case IN_PROGRESS -> DSTheme.STATUS_WIP;
            case LOCKED      -> DSTheme.STATUS_LOCK;
            default          -> DSTheme.GOLD_DIM;
        };
        gfx.m_280509_(dx, y + 1, dx + 4, y + 5, stateColor);
        gfx.m_280056_(f_96547_, stateLabel, dx + 7, y, stateColor, false);
        y += 11;

        // ── Indicador de repetibilidad + cooldown ──
        if (q.isRepeatable()) {
            // A repeatable quest without progress data shows no cooldown.
            long remainingSec = prog != null
                ? prog.getRemainingCooldownSeconds(q.getCooldownTicks())
                : 0L;
            // A positive remaining time switches the label to the lock colour and appends the
            // formatted time, for example "Repetible - 1m 5s" for 65 seconds.
            if (remainingSec > 0) {
                gfx.m_280056_(f_96547_, "Repetible - " + formatCooldown(remainingSec),
                    dx, y, DSTheme.STATUS_LOCK, false);
            } else {
                gfx.m_280056_(f_96547_, "Repetible", dx, y, DSTheme.GOLD_DIM, false);
            }
            y += 10;
        }

        DSTheme.drawSeparator(gfx, dx, y, dw);
        y += 6;

        // Descripción (no scrollable)
        String desc = q.getDescription();
        if (desc != null && !desc.isEmpty()) {
            // Returns the y after the last drawn line, so the scrollable area starts directly
            // below however many lines the description needed.
            y = drawFormattedWrapped(gfx, desc, dx, y, dw, DSTheme.TEXT_DIM);
            y += 3;
        }

        // ── ÁREA SCROLLABLE: Misiones + Secundarias + Recompensas ──
        int scrollAreaTop = y;
        // dy is ty + 8, so the bottom lands at ty + H - 64, keeping the button rows and footer
        // below the clipped area.
        int scrollAreaBottom = dy + H - 72; // deja espacio para los botones abajo (72px reservados)
        int scrollAreaHeight = scrollAreaBottom - scrollAreaTop;
        // The area is widened by 4 px on each side so the scrollbar at dx + dw + 2 lies inside
        // both the clip and the wheel-capture region.
        detailsAreaX = dx - 4; // extender área hasta el edge para capturar scroll
        detailsAreaY = scrollAreaTop;
        detailsAreaW = dw + 8;
        detailsAreaH = scrollAreaHeight;
        // Stored for the wheel handler, which needs the visible height outside of rendering.
        detailsVisibleHeight = scrollAreaHeight;

        // Renderizar contenido scrollable con scissor para ocultar overflow
        gfx.m_280588_(detailsAreaX, detailsAreaY, detailsAreaX + detailsAreaW, detailsAreaY + detailsAreaH);

        // Renderizar tareas con scroll aplicado
        int scrollY = scrollAreaTop - detailsScrollOffset;
        // Content is drawn shifted up by the offset; the returned y minus the shifted start plus
        // the offset gives the full content height, independent of scrolling.
        scrollY = renderScrollableContent(gfx, q, prog, dx, scrollY, dw, mx, my);

        // Ends the clipping region started above, so the scrollbar and later widgets draw
        // unclipped.
        gfx.m_280618_();

        // Calcular altura total del contenido scrollable
        detailsContentHeight = (scrollY + detailsScrollOffset) - scrollAreaTop; // scrollY ya incluye el offset

        // Indicador de scroll (si hay overflow)
        if (detailsContentHeight > scrollAreaHeight) {
            // The offset is clamped here as well as in the wheel handler, because content can
            // shrink (for example when a visual is collapsed) after the offset was set.
            int maxScroll = detailsContentHeight - scrollAreaHeight;
            detailsScrollOffset = Math.max(0, Math.min(detailsScrollOffset, maxScroll));

            // Scrollbar (derecha)
            int barX = dx + dw + 2;
            int barH = scrollAreaHeight;
            // Example: area 100 px and content 250 px give maxScroll 150 and thumbH max(10, 100 *
            // 100 / 250) = 40; an offset of 75 places the thumb 75 * 60 / 150 = 30 px down.
            int thumbH = Math.max(10, barH * scrollAreaHeight / detailsContentHeight);
            int thumbY = scrollAreaTop + detailsScrollOffset * (barH - thumbH) / Math.max(1, maxScroll);

            gfx.m_280509_(barX, scrollAreaTop, barX + 3, scrollAreaTop + barH, DSTheme.BG_DARK); // track
            gfx.m_280509_(barX, thumbY, barX + 3, thumbY + thumbH, DSTheme.BORDER_DIM); // thumb
        } else {
            // Content that fits resets the offset, so a later overflow starts scrolled to the top.
            detailsScrollOffset = 0; // sin scroll si no hay overflow
        }
    }

    /**
     * Renderiza el contenido scrollable (tareas, recompensas, secundarias).
     * Retorna la Y final para que renderDetails calcule la altura total.
     */
    private int renderScrollableContent(GuiGraphics gfx, Quest q, QuestPlayerData.QuestProgress prog,
            int dx, int y, int dw, int mx, int my) {
        // ── Tareas principales ──
        gfx.m_280056_(f_96547_, "-- Misiones --", dx + dw / 2 - f_96547_.m_92895_("-- Misiones --") / 2, y, DSTheme.GOLD_DIM, false);
        // Rows of the body advance by 9 to 10 px; the returned y feeds the content-height
        // calculation in renderDetails.
        y += 10;
        List<QuestTask> tasks = q.getTasks();
        for (int i = 0; i < tasks.size(); i++) {
            QuestTask task = tasks.get(i);
            // Progress is indexed by task position, so task order in the quest must match the
            // order the progress counters are kept in.
            int cur  = prog != null ? prog.getTaskProgress(i) : 0;
            int req  = task.getRequired();
            // Progress above the requirement also counts as done; the displayed counter is capped
            // with Math.min, so 7 of 5 shows "5/5".
            boolean done = cur >= req;
            boolean expanded = expandedTasks.contains(i);

            // Bullet
            int iconColor = done ? DSTheme.STATUS_OK : DSTheme.STATUS_LOCK;
            gfx.m_280509_(dx, y + 2, dx + 4, y + 6, iconColor);

            // Texto de tarea (wrapeado para no salirse del panel)
            int textX = dx + 7;
            // CHECKPOINT tasks show no counter; other types get a two-space-separated suffix such
            // as "  3/10".
            String pText = task.getType() == Quest.TaskType.CHECKPOINT ? "" : "  " + Math.min(cur, req) + "/" + req;
            int tColor = done ? DSTheme.STATUS_OK : DSTheme.TEXT_DIM;

            // Para tareas LOCATION, formatear las coordenadas
            String taskDesc = task.getDescription();
            // LOCATION targets of the form "x,y,z" are appended to the description as "[x, y, z]";
            // fewer than three parts or a non-integer part leaves the description unchanged.
            if (task.getType() == Quest.TaskType.LOCATION) {
                String tgt = task.getTarget();
                if (tgt != null && !tgt.isEmpty()) {
                    String[] parts = tgt.split(",");
                    if (parts.length >= 3) {
                        try {
                            int tx = Integer.parseInt(parts[0].trim());
                            // This local ty shadows the panel's ty field only inside this try
                            // block.
                            int ty = Integer.parseInt(parts[1].trim());
                            int tz = Integer.parseInt(parts[2].trim());
                            taskDesc = (taskDesc != null && !taskDesc.isEmpty() ? taskDesc + " " : "") +
                                       "[" + tx + ", " + ty + ", " + tz + "]";
                        } catch (NumberFormatException ignored) {}
                    }
                }
            }

            // Arrows are drawn only when a visual can actually be produced, using the same
            // precedence as drawTaskVisualBig.
            boolean canExpand = taskHasVisual(task);
            int arrowW = 9;
            // Reserves 11 px on the right for the arrow so wrapped text does not run under it.
            int maxTextW = dw - 7 - (canExpand ? arrowW + 2 : 0);

            // Always returns at least one line, so each task takes at least 9 px even with an
            // empty description.
            List<String> taskLines = wrapTaskLine(taskDesc, pText, maxTextW);
            int firstLineY = y;
            for (String l : taskLines) {
                gfx.m_280056_(f_96547_, l, textX, y, tColor, false);
                y += 9;
            }

            // Flecha ">" para tareas con petición visual
            if (canExpand) {
                String arrow = expanded ? "v" : ">";
                // The arrow is aligned with the first wrapped line, against the right edge of the
                // details column.
                int arrowX = dx + dw - arrowW;
                boolean hovArrow = mx >= arrowX && mx <= arrowX + arrowW &&
                                   my >= firstLineY - 1 && my <= firstLineY + 8;
                int arrowColor = hovArrow ? DSTheme.GOLD_BRIGHT : DSTheme.GOLD_DIM;
                gfx.m_280056_(f_96547_, arrow, arrowX, firstLineY, arrowColor, false);
                // Hitbox layout is {taskIdx, x, y, width, height}, padded 2 px around the glyph;
                // the click handler reads these positions in that order.
                taskToggleHitboxes.add(new int[]{i, arrowX - 2, firstLineY - 2, arrowW + 4, 10});
            }

            // Barra de progreso (no para CHECKPOINT)
            if (task.getType() != Quest.TaskType.CHECKPOINT && req > 1) {
                float pct = Math.min(1f, (float) cur / req);
                DSTheme.drawProgressBar(gfx, textX, y, dw - 12, pct);
                y += 3;
            }
            y += 2;

            // Zona de petición visual expandida — icono de 40x40 con recuadro
            if (expanded && canExpand) {
                // The expanded visual is a 40 px square centred in the column, framed by a 2 px
                // dark border with 1 px lines on each side, and the row advances by 48 px.
                int bigSize = 40;
                int bigX = dx + dw / 2 - bigSize / 2;
                int bigY = y + 2;
                // Recuadro decorativo
                gfx.m_280509_(bigX - 2, bigY - 2, bigX + bigSize + 2, bigY + bigSize + 2, DSTheme.BG_DARK);
                gfx.m_280509_(bigX - 2, bigY - 2, bigX + bigSize + 2, bigY - 1, DSTheme.BORDER_DIM); // top
                gfx.m_280509_(bigX - 2, bigY + bigSize + 1, bigX + bigSize + 2, bigY + bigSize + 2, DSTheme.BORDER_DIM); // bottom
                gfx.m_280509_(bigX - 2, bigY - 2, bigX - 1, bigY + bigSize + 2, DSTheme.BORDER_DIM); // left
                gfx.m_280509_(bigX + bigSize + 1, bigY - 2, bigX + bigSize + 2, bigY + bigSize + 2, DSTheme.BORDER_DIM); // right
                // Expansion is keyed by task index, so it survives reordering only if the indices
                // stay the same; the set is cleared when another quest is selected.
                drawTaskVisualBig(gfx, task, bigX, bigY, bigSize);
                y += bigSize + 8;
            }
        }

        // ── Recompensas principales ──
        y = drawRewardsList(gfx, q.getRewards(), dx, y, dw, 0);

        // ── Sub-quests (secundarias) ──
        List<SubQuest> subQuests = q.getSubQuests();
        // Sub-quests add a separator and heading only when at least one exists.
        if (!subQuests.isEmpty()) {
            y += 4;
            DSTheme.drawSeparator(gfx, dx, y, dw);
            y += 6;
            gfx.m_280056_(f_96547_, "-- Secundarias --", dx + dw / 2 - f_96547_.m_92895_("-- Secundarias --") / 2, y, DSTheme.GOLD_DIM, false);
            y += 10;

            for (SubQuest sq : subQuests) {
                // No progress entry means the sub-quest is neither completed nor blocked and is
                // shown as available.
                QuestPlayerData.SubQuestProgress sp = prog != null ? prog.getSub(sq.getId()) : null;
                boolean sqDone = sp != null && sp.isCompleted();
                boolean sqBlocked = sp != null && sp.isBlocked();

                // Completed takes precedence over blocked when both flags are set.
                int sqColor = sqDone ? DSTheme.STATUS_OK : sqBlocked ? DSTheme.STATUS_LOCK : DSTheme.GOLD_DIM;
                String sqPrefix = sqDone ? "✓ " : sqBlocked ? "✗ " : "◆ ";

                gfx.m_280056_(f_96547_, sqPrefix + sq.getTitle(), dx + 4, y, sqColor, false);

                // Badge de estado
                String sqState = sqDone ? "Completada" : sqBlocked ? "Bloqueada" : "Disponible";
                // The state badge is right-aligned by subtracting its measured width from the
                // column's right edge.
                gfx.m_280056_(f_96547_, sqState, dx + dw - f_96547_.m_92895_(sqState) - 2, y, sqColor, false);
                y += 10;

                // Tareas de la sub-quest (con texto wrapeado y flecha de petición visual)
                List<QuestTask> subTasks = sq.getTasks();
                for (int i = 0; i < subTasks.size(); i++) {
                    QuestTask st = subTasks.get(i);
                    int cur = sp != null ? sp.getTaskProgress(i) : 0;
                    int req = st.getRequired();
                    boolean done = cur >= req;
                    // Tasks of a blocked sub-quest use the ghost colour unless already done.
                    int tCol = done ? DSTheme.STATUS_OK : sqBlocked ? DSTheme.TEXT_GHOST : DSTheme.TEXT_DIM;
                    gfx.m_280509_(dx + 6, y + 2, dx + 10, y + 6, tCol);

                    // Sub-task counters use a single leading space, unlike the two spaces of main
                    // tasks.
                    String pText = st.getType() == Quest.TaskType.CHECKPOINT ? "" : " " + Math.min(cur, req) + "/" + req;

                    // Clave única para sub-tarea: "subQuestId:taskIdx"
                    String subKey = sq.getId() + ":" + i;
                    // The key combines sub-quest id and task index so equal indices in different
                    // sub-quests expand independently; the click handler rebuilds it from the
                    // hitbox the same way.
                    boolean subExpanded = expandedSubTasks.contains(subKey);

                    boolean canExpandSub = taskHasVisual(st);
                    int arrowW = 9;
                    // Sub-task text is indented 13 px, so 13 px plus the arrow allowance come off
                    // the width.
                    int maxSubTextW = dw - 13 - (canExpandSub ? arrowW + 2 : 0);

                    // Descripción, formatear coordenadas para tareas LOCATION
                    String subDesc = st.getDescription();
                    if (st.getType() == Quest.TaskType.LOCATION) {
                        String tgt = st.getTarget();
                        if (tgt != null && !tgt.isEmpty()) {
                            String[] parts = tgt.split(",");
                            if (parts.length >= 3) {
                                try {
                                    int tx = Integer.parseInt(parts[0].trim());
                                    int ty = Integer.parseInt(parts[1].trim());
                                    int tz = Integer.parseInt(parts[2].trim());
                                    subDesc = (subDesc != null && !subDesc.isEmpty() ? subDesc + " " : "") +
                                               "[" + tx + ", " + ty + ", " + tz + "]";
                                } catch (NumberFormatException ignored) {}
                            }
                        }
                    }
                    // Same wrapping as main tasks, drawn 13 px in from the column edge.
                    List<String> subLines = wrapTaskLine(subDesc, pText, maxSubTextW);
                    int subFirstLineY = y;
                    for (String l : subLines) {
                        gfx.m_280056_(f_96547_, l, dx + 13, y, tCol, false);
                        y += 9;
                    }

                    // Flecha ">" para sub-tareas con petición visual
                    if (canExpandSub) {
                        String arrow = subExpanded ? "v" : ">";
                        int arrowX = dx + dw - arrowW;
                        boolean hovArrow = mx >= arrowX && mx <= arrowX + arrowW &&
                                           my >= subFirstLineY - 1 && my <= subFirstLineY + 8;
                        gfx.m_280056_(f_96547_, arrow, arrowX, subFirstLineY,
                            hovArrow ? DSTheme.GOLD_BRIGHT : DSTheme.GOLD_DIM, false);
                        // Hitbox layout is {subQuestId, taskIdx, x, y, width, height}; the click
                        // handler casts each slot back in this order.
                        subTaskToggleHitboxes.add(new Object[]{sq.getId(), i, arrowX - 2, subFirstLineY - 2, arrowW + 4, 10});
                    }
                    y += 2;

                    // Zona de petición visual expandida — icono de 40x40 con recuadro
                    if (subExpanded && canExpandSub && !sqBlocked) {
                        // Blocked sub-quests never show the expanded visual, even if their key is
                        // in the expanded set.
                        int bigSize = 40;
                        int bigX = dx + dw / 2 - bigSize / 2;
                        int bigY = y + 2;
                        // Recuadro decorativo
                        gfx.m_280509_(bigX - 2, bigY - 2, bigX + bigSize + 2, bigY + bigSize + 2, DSTheme.BG_DARK);
                        gfx.m_280509_(bigX - 2, bigY - 2, bigX + bigSize + 2, bigY - 1, DSTheme.BORDER_DIM); // top
                        gfx.m_280509_(bigX - 2, bigY + bigSize + 1, bigX + bigSize + 2, bigY + bigSize + 2, DSTheme.BORDER_DIM); // bottom
                        gfx.m_280509_(bigX - 2, bigY - 2, bigX - 1, bigY + bigSize + 2, DSTheme.BORDER_DIM); // left
                        gfx.m_280509_(bigX + bigSize + 1, bigY - 2, bigX + bigSize + 2, bigY + bigSize + 2, DSTheme.BORDER_DIM); // right
                        drawTaskVisualBig(gfx, st, bigX, bigY, bigSize);
                        y += bigSize + 8;
                    }
                }

                // Recompensas de la sub-quest
                y = drawRewardsList(gfx, sq.getRewards(), dx, y, dw, 9);

                // Small gap after each sub-quest's rewards before the next title.
                y += 2;
            }
        }

        // Returned y includes the scroll shift applied by the caller, which subtracts it out
        // again.
        return y;
    }

    /**
     * Wrappea el texto de descripción + sufijo de progreso ("  5/32") en múltiples
     * líneas para que no se salga del panel de detalles.
     */
    private List<String> wrapTaskLine(String desc, String pText, int maxW) {
        // Greedy word wrap on single spaces: a word that would push the line past maxW starts a
        // new line, while a single word wider than maxW stays whole on its own line.
        String full = (desc != null ? desc : "") + pText;
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // Splitting "Kill  3/10" on single spaces yields an empty word between the two spaces, and
        // joining it back restores the double space unless a wrap falls there.
        for (String word : full.split(" ")) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            if (f_96547_.m_92895_(candidate) > maxW && !line.isEmpty()) {
                lines.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(candidate);
            }
        }
        if (!line.isEmpty()) lines.add(line.toString());
        // An empty input still yields one empty line, so callers always advance y at least once.
        if (lines.isEmpty()) lines.add("");
        return lines;
    }

    /** Formatea segundos en un string legible: "45s", "3m 20s", "2h 15m". */
    private static String formatCooldown(long totalSeconds) {
        // Under a minute only seconds are shown; 60 gives "1m 0s".
        if (totalSeconds < 60) return totalSeconds + "s";
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        // Hours drop the seconds: 3725 seconds gives 1 hour, (3725 % 3600) / 60 = 2 minutes, and
        // "1h 2m".
        if (hours > 0) return hours + "h " + minutes + "m";
        return minutes + "m " + seconds + "s";
    }

    // ─── Helpers de visual para tareas (petición visual) ─────────────────────

    private boolean taskHasVisual(QuestTask task) {
        // Si hay imagen personalizada, decide sólo ella
        String taskImg = task.getTaskImage();
        // A non-empty custom image decides alone: if it does not resolve, the built-in item or
        // entity visuals are not tried.
        if (taskImg != null && !taskImg.isEmpty()) {
            // KILL tasks look images up through the entity texture lookup, all other types through
            // the general one, matching drawTaskVisualBig.
            ResourceLocation imgRl = (task.getType() == Quest.TaskType.KILL)
                ? CustomTextureManager.resolveEntity(taskImg)
                : CustomTextureManager.resolve(taskImg);
            return imgRl != null;
        }
        // Only ITEM, CRAFT, STAT and KILL tasks can have a built-in visual; every other type
        // returns false.
        return switch (task.getType()) {
            case ITEM, CRAFT, STAT -> {
                // Necesita al menos un ítem válido renderizable
                ResourceLocation rl = ResourceLocation.m_135820_(task.getTarget());
                // A null parse result for the target id is treated as no visual.
                if (rl == null) yield false;
                Item item = ForgeRegistries.ITEMS.getValue(rl);
                // The item must exist in the registry and differ from Items.f_41852_.
                yield item != null && item != Items.f_41852_;
            }
            case KILL -> {
                // ¿Podemos resolver y renderizar el tipo de entidad?
                EntityType<?> entType = EntityIconRenderer.resolveEntityType(task.getTarget());
                // KILL accepts the first of three sources in the order drawTaskVisualBig tries
                // them: rendered entity, PNG by id, then spawn egg.
                if (entType == null) yield false;
                if (EntityIconRenderer.canRender(entType)) yield true;
                // Fallback: intentar PNG por ID
                if (resolveEntityPng(task.getTarget()) != null) yield true;
                // Fallback: spawn egg
                yield SpawnEggItem.m_43213_(entType) != null;
            }
            default -> false;
        };
    }

    private ResourceLocation resolveEntityPng(String entityId) {
        // Returns null for a missing id; otherwise tries the exact id first.
        if (entityId == null || entityId.isEmpty()) return null;
        // Intentar ID completo
        ResourceLocation rl = CustomTextureManager.resolveEntity(entityId);
        if (rl != null) return rl;
        // Sanitizar: "create:crushing_wheel" -> "create_crushing_wheel"
        String sanitized = entityId.replace(":", "_");
        // Second attempt with every colon replaced by an underscore.
        return CustomTextureManager.resolveEntity(sanitized);
    }

    private void drawTaskVisualBig(GuiGraphics gfx, QuestTask task, int x, int y, int size) {
        // Verificar imagen personalizada primero
        String taskImg = task.getTaskImage();
        // Same precedence as taskHasVisual, so an arrow that is drawn always has something to
        // show; a custom image fills the whole square.
        if (taskImg != null && !taskImg.isEmpty()) {
            ResourceLocation taskRl = (task.getType() == Quest.TaskType.KILL)
                ? CustomTextureManager.resolveEntity(taskImg)
                : CustomTextureManager.resolve(taskImg);
            if (taskRl != null) {
                gfx.m_280163_(taskRl, x, y, 0.0F, 0.0F, size, size, size, size);
                return;
            }
        }
        switch (task.getType()) {
            case ITEM, CRAFT, STAT -> {
                // Renderizar ítem a escala ampliada con pose/matriz
                ResourceLocation itemRl = ResourceLocation.m_135820_(task.getTarget());
                if (itemRl != null) {
                    Item item = ForgeRegistries.ITEMS.getValue(itemRl);
                    if (item != null && item != Items.f_41852_) {
                        gfx.m_280168_().m_85836_();
                        // For the 40 px box the scale is 40 / 16 = 2.5, so the 16 px item fills
                        // the square after being translated to (x, y).
                        float scale = size / 16f;
                        gfx.m_280168_().m_252880_(x, y, 0.0F);
                        gfx.m_280168_().m_85841_(scale, scale, 1f);
                        gfx.m_280064_(new ItemStack(item), 0, 0, 0, 0);
                        // Closes the pose change opened before the translation, so later drawing
                        // is not scaled.
                        gfx.m_280168_().m_85849_();
                    }
                }
            }
            case KILL -> {
                // Intentar renderizar el mob 3D
                EntityType<?> entType = EntityIconRenderer.resolveEntityType(task.getTarget());
                if (entType != null) {
                    // A value that advances by one every 50 ms and wraps after 360 steps, about 18
                    // seconds per cycle, passed on to the entity renderer.
                    float rotTicks = (float)(System.currentTimeMillis() / 50 % 360);
                    boolean rendered = EntityIconRenderer.renderEntityIcon(gfx, entType, x, y, size, rotTicks);
                    // If the entity cannot be drawn, the static PNG is used, and without one the
                    // spawn egg fallback.
                    if (!rendered) {
                        // Fallback: PNG estático
                        ResourceLocation entityPng = resolveEntityPng(task.getTarget());
                        if (entityPng != null) {
                            gfx.m_280163_(entityPng, x, y, 0.0F, 0.0F, size, size, size, size);
                        } else {
                            // Último recurso: huevo de spawn
                            EntityIconRenderer.renderSpawnEggFallback(gfx, entType, x, y, size);
                        }
                    }
                }
            }
            // Other task types draw nothing, matching taskHasVisual's false for them.
            default -> {}
        }
    }

    // ─── Helpers de render (color formatting) ────────────────────────────────

    /**
     * Dibuja texto con códigos de color §X envuelto por líneas sin cortar códigos.
     * Retorna la Y final.
     */
    private int drawFormattedWrapped(GuiGraphics gfx, String text, int x, int y, int maxWidth, int defaultColor) {
        // Words are appended with a trailing space and each line is trimmed before drawing; widths
        // are measured with the carried format codes included.
        String[] words = text.split(" ");
        StringBuilder line = new StringBuilder();
        // Holds the colour and style codes still active at the end of the previous drawn line, so
        // a wrapped "§cRed text" keeps its colour on the next line.
        String carryFormat = "";

        for (String w : words) {
            String candidate = line + w;
            // The first word of a line is always accepted, so an overlong single word is drawn
            // unbroken.
            if (f_96547_.m_92895_(carryFormat + candidate) > maxWidth && line.length() > 0) {
                // Dibuja la línea acumulada con su formato inicial
                String renderLine = carryFormat + line.toString().trim();
                gfx.m_280614_(f_96547_, Component.m_237113_(renderLine), x, y, defaultColor, false);
                y += 9;
                // El siguiente carry = códigos finales activos en la línea
                carryFormat = lastFormatCodes(renderLine);
                // The word that overflowed starts the next line.
                line = new StringBuilder(w + " ");
            } else {
                line.append(w).append(" ");
            }
        }
        // Flushes the final partial line; an empty input still yields one empty word and one drawn
        // line.
        if (line.length() > 0) {
            String renderLine = carryFormat + line.toString().trim();
            gfx.m_280614_(f_96547_, Component.m_237113_(renderLine), x, y, defaultColor, false);
            y += 9;
        }
        return y;
    }

    /**
     * Extrae los códigos activos al final del string (útiles entre líneas de word-wrap).
     * Devuelve sólo colores (§0-§f) y modificadores (§l, §o, §n, §m, §k).
     */
    private static String lastFormatCodes(String s) {
        // Scans every "§x" pair left to right; the loop stops one character early, so a trailing
        // lone "§" is ignored.
        StringBuilder activeStyles = new StringBuilder();
        String activeColor = "";
        for (int i = 0; i < s.length() - 1; i++) {
            if (s.charAt(i) == '§') {
                char code = Character.toLowerCase(s.charAt(i + 1));
                // A colour code replaces the previous colour and drops styles collected so far.
                if ((code >= '0' && code <= '9') || (code >= 'a' && code <= 'f')) {
                    activeColor = "§" + code;
                    activeStyles.setLength(0); // un nuevo color limpia modificadores previos
                } else if (code == 'r') {
                    activeColor = "";
                    activeStyles.setLength(0);
                } else if ("lonmk".indexOf(code) >= 0) {
                    // Styles accumulate after the current colour: "§a§lHi §o" returns "§a§l§o".
                    activeStyles.append('§').append(code);
                }
            }
        }
        // Colour first, then styles, so styles are applied after the colour that would otherwise
        // reset them.
        return activeColor + activeStyles;
    }

    // ─── Helpers de visual ───────────────────────────────────────────────────

    private void drawQuestBackground(GuiGraphics gfx, Quest q, int x, int y, int w, int h) {
        // No image or an unresolvable one leaves the plain panel colour.
        String bg = q.getBackgroundImage();
        if (bg == null || bg.isEmpty()) {
            return;
        }
        ResourceLocation rl = CustomTextureManager.resolve(bg);
        if (rl == null) return;
        // The texture is stretched across the whole area and then darkened with a translucent
        // overlay.
        gfx.m_280163_(rl, x, y, 0.0F, 0.0F, w, h, w, h);
        // leve oscurecimiento para legibilidad del texto
        gfx.m_280509_(x, y, x + w, y + h, 0x66000000);
    }

    private ItemStack resolveQuestIcon(Quest q) {
        // An explicit icon item that resolves in the registry wins.
        String iconId = q.getIconItem();
        if (iconId != null && !iconId.isEmpty()) {
            ResourceLocation rl = ResourceLocation.m_135820_(iconId);
            if (rl != null) {
                Item item = ForgeRegistries.ITEMS.getValue(rl);
                if (item != null) return new ItemStack(item);
            }
        }
        // Falls back to the category's icon when the id is missing, unparseable or not found.
        return CategoryIconManager.resolveIcon(q.getCategory());
    }

    private ItemStack resolveRewardIcon(QuestReward r) {
        // Only ITEM rewards produce a stack; every other type returns null and gets the fallback
        // icon in drawRewardsList.
        if (r.getType() != Quest.RewardType.ITEM) return null;
        String value = r.getValue();
        if (value == null || value.isEmpty()) return null;
        // Formato: namespace:item:count
        String[] parts = value.split(":");
        // The value needs at least "namespace:item"; a bare "diamond" has one part and returns
        // null.
        if (parts.length < 2) return null;
        // ResourceLocation es "namespace:item"/reconstruir
        String idPart = parts[0] + ":" + parts[1];
        int count = 1;
        // "minecraft:diamond:3" gives a count of 3; a non-numeric count keeps 1 and anything below
        // 1 becomes 1.
        if (parts.length >= 3) {
            try { count = Math.max(1, Integer.parseInt(parts[2])); } catch (NumberFormatException ignored) {}
        }
        ResourceLocation rl = ResourceLocation.m_135820_(idPart);
        if (rl == null) return null;
        Item item = ForgeRegistries.ITEMS.getValue(rl);
        // A null registry result means no icon.
        if (item == null) return null;
        return new ItemStack(item, count);
    }

    private int drawRewardsList(GuiGraphics gfx, List<QuestReward> rewards, int dx, int y, int dw, int indentX) {
        // Null or empty reward lists draw nothing and return y unchanged.
        if (rewards == null || rewards.isEmpty()) return y;

        gfx.m_280056_(f_96547_, "§6Recompensas:", dx + indentX, y, DSTheme.GOLD_DIM, false);
        y += 10;
        for (QuestReward r : rewards) {
            // A non-empty display name wins; otherwise XP rewards read "+50 XP" for a value of 50,
            // and all other types show their raw value.
            String label = r.getDisplayName() != null && !r.getDisplayName().isEmpty()
                    ? r.getDisplayName()
                    : (switch (r.getType()) {
                        case XP -> "+" + r.getValue() + " XP";
                        default -> r.getValue();
                    });
            int textX = dx + indentX + 2;
            gfx.m_280056_(f_96547_, label, textX, y + 3, DSTheme.TEXT_DIM, false);
            // The icon is placed 6 px after the label's measured width, so it follows the text.
            int iconX = textX + f_96547_.m_92895_(label) + 6;
            int iconY = y;
            // XP uses its own drawn icon; every other reward tries an item stack.
            if (r.getType() == Quest.RewardType.XP) {
                // Icono de XP
                DSTheme.drawXpIcon(gfx, iconX, iconY);
            } else {
                // The count stored in the stack is drawn as decorations over the icon.
                ItemStack stack = resolveRewardIcon(r);
                if (stack != null) {
                    gfx.m_280064_(stack, iconX - 3, iconY - 4, 0, 0);
                    gfx.m_280370_(f_96547_, stack, iconX - 3, iconY - 4);
                } else {
                    // Recompensa de ítem sin icono válido - usar ítem de fallback
                    gfx.m_280064_(new ItemStack(Items.f_42517_), iconX - 3, iconY - 4, 0, 0);
                }
            }
            // Each reward row takes 13 px, and the list ends with 2 px of spacing.
            y += 13;
        }
        return y + 2;
    }

    // ─── Input ───────────────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // ── Clic en flechita de expansión de tarea ──
        for (int[] hitbox : taskToggleHitboxes) {
            // Expand arrows are checked before list rows and widgets, and a hit must also lie
            // inside the details area's vertical band, so arrows scrolled out of the clipped view
            // cannot be toggled.
            int taskIdx = hitbox[0];
            int hx = hitbox[1], hy = hitbox[2], hw = hitbox[3], hh = hitbox[4];
            if (mx >= hx && mx <= hx + hw && my >= hy && my <= hy + hh &&
                my >= detailsAreaY && my <= detailsAreaY + detailsAreaH) {
                // Toggle expansión
                if (expandedTasks.contains(taskIdx)) {
                    expandedTasks.remove(taskIdx);
                } else {
                    expandedTasks.add(taskIdx);
                }
                // Toggling only changes the set; the next render draws the new layout and
                // hitboxes.
                return true;
            }
        }
        // ── Clic en flechita de expansión de sub-tarea ──
        for (Object[] hitbox : subTaskToggleHitboxes) {
            String subId = (String) hitbox[0];
            // Slots are cast back in the order renderScrollableContent stored them.
            int taskIdx = (int) hitbox[1];
            int hx = (int) hitbox[2], hy = (int) hitbox[3], hw = (int) hitbox[4], hh = (int) hitbox[5];
            if (mx >= hx && mx <= hx + hw && my >= hy && my <= hy + hh &&
                my >= detailsAreaY && my <= detailsAreaY + detailsAreaH) {
                // Rebuilt as "subQuestId:taskIdx", the same key the render code tests.
                String key = subId + ":" + taskIdx;
                if (expandedSubTasks.contains(key)) {
                    expandedSubTasks.remove(key);
                } else {
                    expandedSubTasks.add(key);
                }
                return true;
            }
        }
        // ── Clic en entrada de misión de la lista ──
        int listX = lx + TAB_COL_W + 6;
        // Row geometry repeats the render loop's values exactly so a click maps to the row drawn
        // under the pointer.
        int maxVisible = LIST_H / QUEST_ENTRY_H;
        int listY = ty + 19;
        int listInnerX = listX + 16;
        for (int i = 0; i < maxVisible; i++) {
            int idx = questScroll + i;
            if (idx >= visibleQuests.size()) break;
            int qy = listY + i * QUEST_ENTRY_H;
            if (mx >= listInnerX && mx <= listX + LIST_W - 2 &&
                my >= qy && my <= qy + QUEST_ENTRY_H) {
                Quest clicked = visibleQuests.get(idx);
                // Clicking the already selected quest keeps its expansions and scroll; a different
                // quest collapses everything and returns to the top.
                if (clicked != selectedQuest) {
                    // Al seleccionar una misión nueva, colapsar todas las expansiones de tarea
                    expandedTasks.clear();
                    expandedSubTasks.clear();
                    detailsScrollOffset = 0;
                }
                selectedQuest = clicked;
                // Rebuilds so the action buttons match the newly selected quest's status.
                buildButtons();
                return true;
            }
        }
        // Clicks outside arrows and rows go to the superclass, which dispatches them to the
        // buttons.
        return super.m_6375_(mx, my, button);
    }

    /**
     * The wheel scrolls the details by 10 px per unit when the pointer is over that area with a
     * quest selected; elsewhere it scrolls the quest list by whole rows, and the event is always
     * reported as handled.
     */
    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Scroll en área de detalles (si hay quest seleccionada)
        if (selectedQuest != null && mx >= detailsAreaX && mx <= detailsAreaX + detailsAreaW &&
            my >= detailsAreaY && my <= detailsAreaY + detailsAreaH) {
            int maxScroll = Math.max(0, detailsContentHeight - detailsVisibleHeight);
            // Clamped between 0 and the content overflow from the last frame; an offset of 25 with
            // delta 1 becomes 15.
            detailsScrollOffset = (int) Math.max(0, Math.min(detailsScrollOffset - delta * 10, maxScroll));
            return true;
        }
        // Scroll en lista de misiones (por defecto)
        int max = Math.max(0, visibleQuests.size() - LIST_H / QUEST_ENTRY_H);
        // The list scroll moves one row per unit of delta, clamped to 0 and the size minus seven
        // rows, and is truncated back to an int.
        questScroll = (int) Math.max(0, Math.min(questScroll - delta, max));
        return true;
    }

    /** Atajo de teclado para marcar la misión seleccionada en el HUD. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only acts with a quest selected and when the key matches the follow binding; otherwise
        // the key goes to the superclass.
        if (selectedQuest != null &&
                QuestKeybinds.FOLLOW_QUEST_IN_HUD.m_90832_(keyCode, scanCode)) {
            // Hands the quest id to the HUD, which keeps it independently of this screen's
            // selection.
            ActiveQuestHud.setActiveQuest(selectedQuest.getId());
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean m_7043_() { return false; }

}
