/*
 * Draws a draggable quest tracker over the game HUD and handles its clicks, scrolling and
 * dragging. buildDrawList puts flagged in-progress quests first, then the remaining in-progress
 * quests from ClientQuestCache, then recently completed quests that are fading out, each paired
 * with an alpha. That list feeds two renderers: onRenderOverlay shows at most three compact rows,
 * while renderForInteractScreen draws scrollable, expandable rows with task lines and records hit
 * boxes. mouseClicked then looks up those hit boxes to toggle the shared flagged and expanded
 * sets. All layout state (position, scroll, drag offsets, fade times) is static, so every entry
 * point shares one tracker.
 */
package com.lansanor.questmod.client.hud;

import com.lansanor.questmod.client.ClientQuestCache;
import com.lansanor.questmod.client.CustomTextureManager;
import com.lansanor.questmod.client.gui.DSTheme;
import com.lansanor.questmod.common.data.Quest;
import com.lansanor.questmod.common.data.QuestPlayerData;
import com.lansanor.questmod.common.data.QuestTask;
import com.lansanor.questmod.common.data.SubQuest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Only onRenderOverlay is reached through this Forge bus registration; the other public methods
 * are plain static calls with no subscription of their own.
 */
@Mod.EventBusSubscriber(modid = "questmod", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ActiveQuestHud {

    // ── Constantes ──────────────────────────────────────────────────────────
    private static final int W         = 120;
    private static final int PAD       = 3;
    private static final int LINE_H    = 9;
    /**
     * Each quest header row is 12 px tall plus a 1 px gap, so header rows advance y by 13.
     */
    private static final int ROW_H     = 12;
    /**
     * In the normal HUD this caps the rows drawn; in the interactive screen it only decides
     * whether the scroll offset is kept and the ▲/▼ arrows are shown.
     */
    private static final int MAX_SHOW  = 3;
    private static final int LOGO_H    = 18;   // altura del logo/cabecera
    private static final int FLAG_W    = 9;    // "checkbox" separado a la izquierda

    /**
     * Key handed to CustomTextureManager.resolve; DEFAULT_LOGO is drawn only when that lookup
     * returns null.
     */
    private static final String LOGO_FILE = "hud_logo";
    private static final ResourceLocation DEFAULT_LOGO =
            new ResourceLocation("questmod", "textures/hud/hud_logo.png");

    // ── Estado ──────────────────────────────────────────────────────────────
    private static int    posX = 4, posY = 4;
    /**
     * Checked first by both renderers and by mouseClicked and mouseScrolled, so a hidden tracker
     * also swallows no input.
     */
    private static boolean visible = true;
    /**
     * Set by a click on the logo strip in mouseClicked, read by mouseDragged and cleared by
     * mouseReleased; the drag offsets keep the grab point under the cursor.
     */
    private static boolean dragging = false;
    private static int    dragOffX, dragOffY;
    /**
     * Shown ahead of the other unflagged in-progress quests; getInProgressQuests resets it to null
     * once the quest is missing or no longer in progress.
     */
    private static String activeQuestId = null;

    // Misiones expandidas (quest id → tareas visibles)
    private static final Set<String> expanded = new HashSet<>();
    // Misiones con el "checkbox" marcado
    private static final Set<String> flagged  = new LinkedHashSet<>();

    // Scroll (modo inventario)
    private static int scrollOffset = 0;
    // Modo scroll (Tab): la rueda mueve el HUD
    private static boolean scrollMode = false;

    // Fade-out al completar
    private static final Map<String, Long> fadeStart = new LinkedHashMap<>();
    /**
     * A completed quest's alpha falls linearly to zero over this span, and both renderers drop
     * older entries before building the list.
     */
    private static final long FADE_MS = 5000L;

    // Hit-boxes para clicks en modo interactivo: {x,y,x2,y2} + tag
    private static final List<int[]> hitBoxes = new ArrayList<>();
    /**
     * Index-aligned with hitBoxes: the tag at index i names the action for the box at index i.
     */
    private static final List<String> hitTags  = new ArrayList<>();

    // ── API pública ──────────────────────────────────────────────────────────
    public static void toggle()          { visible = !visible; }
    public static boolean isVisible()    { return visible; }
    public static void setActiveQuest(String id) { activeQuestId = id; }
    public static String getActiveQuestId()      { return activeQuestId; }

    /**
     * Dropping the id from expanded and flagged means the quest can only reappear through the fade
     * section of buildDrawList, and a later quest reusing the id starts collapsed and unflagged.
     */
    public static void onQuestCompleted(String questId) {
        fadeStart.put(questId, System.currentTimeMillis());
        expanded.remove(questId);
        flagged.remove(questId);
    }

    // ── Render HUD normal (fuera de inventario) ──────────────────────────────
    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        // The event comes once per HUD layer; the HUD is drawn once, after the last vanilla layer.
        if (!visible || !event.getOverlay().id().equals(VanillaGuiOverlay.PLAYER_LIST.id())) return;
        Minecraft mc = Minecraft.m_91087_();
        // Returns early when f_91074_ is null or f_91080_ is set, so this overlay path never draws
        // while that field holds a value.
        if (mc.f_91074_ == null || mc.f_91080_ != null) return;
        renderNormal(event.getGuiGraphics(), mc);
    }

    /**
     * Steps: prune expired fades, build the ordered list, draw the logo, then draw up to MAX_SHOW
     * rows starting 20 px below posY.
     */
    private static void renderNormal(GuiGraphics gfx, Minecraft mc) {
        long now = System.currentTimeMillis();
        // Must run before buildDrawList so expired entries are not counted in the "+ N" total
        // below.
        fadeStart.entrySet().removeIf(e -> now - e.getValue() > FADE_MS);

        List<Object[]> toDraw = buildDrawList(now);
        if (toDraw.isEmpty()) return;

        drawLogo(gfx, mc);
        int y = posY + LOGO_H + 2;
        int limit = Math.min(MAX_SHOW, toDraw.size());
        for (int i = 0; i < limit; i++) {
            Quest q = (Quest) toDraw.get(i)[0];
            int alpha = (int) toDraw.get(i)[1];
            y = drawNormalRow(gfx, mc, q, alpha, y);
        }
        // With five quests, three rows are drawn and the hint reads "+ 2 más (V)".
        if (toDraw.size() > MAX_SHOW) {
            String more = "§8+ " + (toDraw.size() - MAX_SHOW) + " más (V)";
            gfx.m_280056_(mc.f_91062_, more, posX + PAD, y + 1, 0x55FFFFFF, false);
        }
    }

    /**
     * Compact row with no hit boxes: the flag only shows the flagged state, and the return value
     * is the y for the next row.
     */
    private static int drawNormalRow(GuiGraphics gfx, Minecraft mc, Quest q, int alpha, int y) {
        QuestPlayerData.QuestProgress prog = ClientQuestCache.getProgress(q.getId());
        boolean allDone = allTasksDone(q, prog);
        boolean isFlagged = flagged.contains(q.getId());

        // Fondo de fila
        gfx.m_280509_(posX, y, posX + W, y + ROW_H, applyAlpha(0xBB0E0C09, alpha));
        // Borde izquierdo según estado
        int borderCol = allDone ? DSTheme.STATUS_OK : (isFlagged ? 0xFF22AA22 : DSTheme.BORDER);
        // The 2 px left stripe shows completed tasks first, then the flagged state, otherwise the
        // default border.
        gfx.m_280509_(posX, y, posX + 2, y + ROW_H, applyAlpha(borderCol, alpha));

        // Flag (no interactivo en modo normal, pero muestra el estado)
        int flagX = posX + PAD;
        drawFlag(gfx, flagX, y, isFlagged, alpha);

        // Nombre
        String name = q.getTitle();
        // Name width left after the padding, the flag and a gap: 120 - 6 - 9 - 3 - 1 = 101 px.
        int maxW = W - PAD * 2 - FLAG_W - PAD - 1;
        // Each pass strips any trailing ellipsis, drops one more character and re-adds the
        // ellipsis, so the title shrinks one character at a time until it fits or is only two
        // characters long.
        while (mc.f_91062_.m_92895_(name) > maxW && name.length() > 2) {
            String base = name.endsWith("…") ? name.substring(0, name.length() - 1) : name;
            name = base.substring(0, base.length() - 1) + "…";
        }

        int textCol = allDone ? DSTheme.STATUS_OK : DSTheme.GOLD;
        // The done marker is prepended after truncation, so a done title can draw a little wider
        // than maxW.
        String label = allDone ? "§a✔ " + name : "§f" + name;
        gfx.m_280056_(mc.f_91062_, label, posX + PAD + FLAG_W + PAD, y + 1,
                applyAlpha(textCol, alpha), false);

        // One pixel of gap below each row.
        return y + ROW_H + 1;
    }

    // ── Render para pantalla de inventario / E ───────────────────────────────
    public static void renderForInteractScreen(GuiGraphics gfx, Minecraft mc) {
        if (!visible) return;
        long now = System.currentTimeMillis();
        fadeStart.entrySet().removeIf(e -> now - e.getValue() > FADE_MS);

        List<Object[]> toDraw = buildDrawList(now);

        // Hit boxes are rebuilt every frame of the interactive screen, an empty one too. mouseClicked
        // tests the set from the last frame drawn. hitBoxes and hitTags must stay index-aligned.
        hitBoxes.clear();
        hitTags.clear();
        if (toDraw.isEmpty()) return;

        drawLogo(gfx, mc);
        int y = posY + LOGO_H + 2;
        // Used both to stop drawing rows 20 px above the bottom and to place the ESC hint 10 px
        // above it.
        int sh = mc.m_91268_().m_85446_();
        boolean needsScroll = toDraw.size() > MAX_SHOW;
        if (needsScroll) {
            // Clamps whatever mouseScrolled left into 0..size-1; with 5 quests and an offset of 9
            // the offset becomes 4, showing only the last quest.
            scrollOffset = Math.max(0, Math.min(scrollOffset, toDraw.size() - 1));
        } else {
            scrollOffset = 0;
        }

        // Counts rows actually drawn, which may be fewer than the list when the height limit stops
        // the loop, so the ▼ arrow depends on it.
        int shown = 0;
        int start = needsScroll ? scrollOffset : 0;
        // En modo scrollable, renderizamos a partir de scrollOffset
        for (int i = start; i < toDraw.size() && y < sh - 20; i++) {
            Quest q = (Quest) toDraw.get(i)[0];
            int alpha = (int) toDraw.get(i)[1];
            y = drawInteractRow(gfx, mc, q, alpha, y);
            shown++;
        }

        if (needsScroll) {
            if (scrollOffset > 0)
                gfx.m_280056_(mc.f_91062_, "§7▲", posX + W - 10, posY + LOGO_H + 4, 0xAAFFFFFF, false);
            // ▼ appears while rows remain past the drawn window, e.g. offset 1 with 3 rows shown
            // out of 5.
            if (scrollOffset + shown < toDraw.size())
                gfx.m_280056_(mc.f_91062_, "§7▼", posX + W - 10, y + 1, 0xAAFFFFFF, false);
        }

        // Drawn even when no row is scrollable, but not when the list is empty because of the
        // earlier return.
        gfx.m_280056_(mc.f_91062_, "§8[ESC cerrar]", posX + PAD, sh - 10, DSTheme.TEXT_GHOST, false);
    }

    /**
     * Draws one quest header and, when expanded, its main tasks and unblocked sub-quests;
     * registers two hit boxes per header and returns the y below everything drawn.
     */
    private static int drawInteractRow(GuiGraphics gfx, Minecraft mc, Quest q, int alpha, int startY) {
        QuestPlayerData.QuestProgress prog = ClientQuestCache.getProgress(q.getId());
        boolean allDone   = allTasksDone(q, prog);
        boolean isFlagged = flagged.contains(q.getId());
        boolean isExp     = expanded.contains(q.getId());
        int y = startY;

        // ── Cabecera de quest ────────────────────────────────────────────────
        gfx.m_280509_(posX, y, posX + W, y + ROW_H, applyAlpha(0xCC0E0C09, alpha));
        // Borde izquierdo
        int borderCol = allDone ? DSTheme.STATUS_OK : (isFlagged ? 0xFF22AA22 : DSTheme.BORDER);
        gfx.m_280509_(posX, y, posX + 2, y + ROW_H, applyAlpha(borderCol, alpha));

        // Flag clickeable
        int flagX = posX + PAD;
        drawFlag(gfx, flagX, y, isFlagged, alpha);
        // The flag box spans flagX-1 to flagX+11 and the expand box starts at triX = flagX+13, so
        // the two never overlap and a click picks one action.
        hitBoxes.add(new int[]{flagX - 1, y, flagX + FLAG_W + 2, y + ROW_H});
        hitTags.add("flag:" + q.getId());

        // Triángulo de expansión
        int triX = flagX + FLAG_W + 4;
        // The triangle reflects the expanded set as read at the start of this frame, and a click
        // toggles it for the next frame.
        String tri = isExp ? "§7▼" : "§7▶";
        gfx.m_280056_(mc.f_91062_, tri, triX, y + 1, applyAlpha(0xFFAAAAAA, alpha), false);

        // Nombre
        int maxNameW = W - PAD * 2 - FLAG_W - 11;
        // Same one-character truncation as in drawNormalRow, but against 120 - 6 - 9 - 11 = 94 px
        // because the triangle takes space.
        String name = q.getTitle();
        while (mc.f_91062_.m_92895_(name) > maxNameW && name.length() > 2) {
            String base = name.endsWith("…") ? name.substring(0, name.length() - 1) : name;
            name = base.substring(0, base.length() - 1) + "…";
        }

        int textCol = allDone ? DSTheme.STATUS_OK : DSTheme.GOLD;
        String label = allDone ? "§a✔ " + name : "§f" + name;
        gfx.m_280056_(mc.f_91062_, label, triX + 7, y + 1, applyAlpha(textCol, alpha), false);

        // Hitbox de expansión (toda la fila a la derecha del flag)
        hitBoxes.add(new int[]{triX, y, posX + W, y + ROW_H});
        // Covers the triangle, the title and everything to the right edge; the expanded task lines
        // below get no boxes.
        hitTags.add("expand:" + q.getId());

        // Only header rows add the 1 px gap; task and section lines advance by ROW_H alone.
        y += ROW_H + 1;

        // ── Expansión: tareas de la principal ────────────────────────────────
        if (isExp) {
            // Task progress is looked up by list position, so index i here must match index i in
            // the cached progress.
            List<QuestTask> tasks = questTasks(q);
            // Separador
            gfx.m_280509_(posX, y, posX + W, y + ROW_H, applyAlpha(0x880E0C09, alpha));
            gfx.m_280056_(mc.f_91062_, "§6— Principal —", posX + PAD + 4, y + 1, applyAlpha(DSTheme.GOLD_DIM, alpha), false);
            y += ROW_H;

            for (int i = 0; i < tasks.size(); i++) {
                // With no cached progress every task reads as 0; main tasks are indented 7 px from
                // posX.
                y = drawTaskLine(gfx, mc, tasks.get(i), prog != null ? prog.getTaskProgress(i) : 0, alpha, y, 7, false, q.getId() + ":task:" + i);
            }

            // ── Secundarias ──────────────────────────────────────────────────
            List<SubQuest> subs = q.getSubQuests();
            // Checked first so the "Secundarias" header is not drawn when no sub-quest has an
            // unblocked progress entry.
            boolean hasVisible = subs.stream().anyMatch(s -> {
                QuestPlayerData.SubQuestProgress sp = prog != null ? prog.getSub(s.getId()) : null;
                return sp != null && !sp.isBlocked();
            });
            if (hasVisible) {
                gfx.m_280509_(posX, y, posX + W, y + ROW_H, applyAlpha(0x880E0C09, alpha));
                gfx.m_280056_(mc.f_91062_, "§8— Secundarias —", posX + PAD + 4, y + 1, applyAlpha(DSTheme.TEXT_HINT, alpha), false);
                y += ROW_H;

                for (SubQuest sub : subs) {
                    QuestPlayerData.SubQuestProgress sp = prog != null ? prog.getSub(sub.getId()) : null;
                    // Sub-quests without a progress entry are skipped just like blocked ones.
                    if (sp == null || sp.isBlocked()) continue;

                    // Título de la secundaria
                    gfx.m_280509_(posX, y, posX + W, y + ROW_H, applyAlpha(0x880A0806, alpha));
                    gfx.m_280056_(mc.f_91062_, "§7» " + sub.getTitle(), posX + PAD + 4, y + 1, applyAlpha(DSTheme.TEXT_HINT, alpha), false);
                    y += ROW_H;

                    List<QuestTask> stasks = sub.getTasks();
                    for (int i = 0; i < stasks.size(); i++) {
                        // Sub-quest tasks are indented 13 px, which shrinks their wrap width from
                        // 106 to 100 px.
                        y = drawTaskLine(gfx, mc, stasks.get(i), sp.getTaskProgress(i), alpha, y, 13, true,
                                q.getId() + ":sub:" + sub.getId() + ":task:" + i);
                    }
                }
            }

            // Separador final
            gfx.m_280509_(posX + 2, y, posX + W, y + 1, applyAlpha(DSTheme.BORDER_DIM, alpha));
            // The 1 px separator plus 1 px spacing before the next header.
            y += 2;
        }
        // A collapsed quest returns startY + 13; an expanded one also includes every wrapped task
        // line.
        return y;
    }

    // Flag custom pixel-art
    private static void drawFlag(GuiGraphics gfx, int x, int y, boolean green, int alpha) {
        // The same shape is drawn in two palettes, green when flagged and red otherwise, each
        // colour faded by the row alpha; the shape is 8 px wide and 10 px tall inside the 9 px
        // FLAG_W slot.
        int fill   = applyAlpha(green ? 0xFF1A8A1A : 0xFF8A1A1A, alpha);
        int border = applyAlpha(green ? 0xFF0A4A0A : 0xFF4A0A0A, alpha);
        int shine  = applyAlpha(green ? 0xFF44CC44 : 0xFFCC4444, alpha);
        int dark   = applyAlpha(green ? 0xFF0D5E0D : 0xFF5E0D0D, alpha);

        // Top (row 0)
        gfx.m_280509_(x, y, x+8, y+1, border);
        // Rows 1-5 — mástil + parte superior
        for (int i = 1; i <= 5; i++) {
            gfx.m_280509_(x,     y+i, x+1, y+i+1, border); // mástil
            gfx.m_280509_(x+7,   y+i, x+8, y+i+1, border); // borde derecho
            gfx.m_280509_(x+1,   y+i, x+7, y+i+1, i==1 ? shine : i==5 ? dark : fill); // cuerpo
        }
        // Step (row 6)
        gfx.m_280509_(x+1, y+6, x+2, y+7, border);
        gfx.m_280509_(x+6, y+6, x+7, y+7, border);
        gfx.m_280509_(x+2, y+6, x+6, y+7, dark);
        // Row 7
        gfx.m_280509_(x+2, y+7, x+3, y+8, border);
        gfx.m_280509_(x+5, y+7, x+6, y+8, border);
        gfx.m_280509_(x+3, y+7, x+5, y+8, dark);
        // Row 8
        gfx.m_280509_(x+3, y+8, x+4, y+9, border);
        gfx.m_280509_(x+4, y+8, x+5, y+9, border);
        gfx.m_280509_(x+3, y+9, x+5, y+10, border);
        // Shine highlight (solo flag verde)
        if (green) {
            // The extra cross highlight is drawn only for the flagged variant.
            gfx.m_280509_(x+4, y+2, x+5, y+6, shine);
            gfx.m_280509_(x+3, y+3, x+6, y+4, shine);
        }
    }

    // ── Renderizado de una tarea con word-wrap y alineación por prefijo ──────
    // indentX: posición absoluta respecto a posX donde empieza el ✔/○
    // maxW: ancho disponible para check + espacio + desc + " (N/M)"
    private static int drawTaskLine(GuiGraphics gfx, Minecraft mc, QuestTask task,
                                    int current, int alpha, int y, int indentX, boolean isSub, String descKey) {
        // done compares raw progress to the requirement, so progress above the requirement still
        // counts as done.
        int req = task.getRequired();
        boolean done = current >= req;
        String check = done ? "§a✔" : "§8○";
        String desc  = task.getDescription();

        // Para LOCATION inyectamos coordenadas en el texto
        if (task.getType() == Quest.TaskType.LOCATION) {
            String tgt = task.getTarget();
            if (tgt != null && !tgt.isEmpty()) {
                String[] parts = tgt.split(",");
                // Target text is expected as at least three comma-separated integers; extra parts
                // are ignored and any non-integer part leaves the description unchanged.
                if (parts.length >= 3) {
                    try {
                        int tx = Integer.parseInt(parts[0].trim());
                        int ty = Integer.parseInt(parts[1].trim());
                        int tz = Integer.parseInt(parts[2].trim());
                        String coord = "§7[" + tx + ", " + ty + ", " + tz + "]";
                        // An empty or null description is replaced by the coordinates alone.
                        desc = (desc != null && !desc.isEmpty()) ? desc + " " + coord : coord;
                    } catch (NumberFormatException ignored) {}
                }
            }
        }

        // Sufijo de progreso (se adjunta al final del último segmento)
        String prog = (task.getType() == Quest.TaskType.CHECKPOINT) ? "" : " §8(" + Math.min(current, req) + "/" + req + ")";
        // CHECKPOINT tasks get no count suffix; others show progress capped at the requirement, so
        // 7 of 5 reads "(5/5)".
        int col = done ? applyAlpha(DSTheme.STATUS_OK, alpha) : applyAlpha(DSTheme.TEXT_DIM, alpha);

        // Ancho disponible para el texto (desde indentX hasta el borde derecho con margen)
        int maxW = W - PAD - indentX - 4;

        // fondo de la primera línea
        gfx.m_280509_(posX, y, posX + W, y + ROW_H, applyAlpha(isSub ? 0x660A0806 : 0x770B0907, alpha));

        // Word-wrap del texto (check + desc pueden ocupar varias líneas)
        List<String> lines = wrapWithSuffix(mc, check + " " + (desc != null ? desc : ""), prog, maxW);
        // Guard for an empty wrap result before the lines are drawn.
        if (lines.isEmpty()) lines.add(check); // fallback por si acaso

        // Every wrapped line gets its own 12 px band, so a task that wraps to three lines adds 36
        // px to y.
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            gfx.m_280056_(mc.f_91062_, line, posX + indentX, y + 1, col, false);
            y += ROW_H;
            // fondo de siguiente línea si queda más
            if (i < lines.size() - 1) {
                // The next band is drawn before the text of the next line, keeping background
                // under text.
                gfx.m_280509_(posX, y, posX + W, y + ROW_H, applyAlpha(isSub ? 0x660A0806 : 0x770B0907, alpha));
            }
        }
        return y;
    }

    // Word-wrap que respeta el espacio reservado al sufijo de progreso en la última línea.
    // Devuelve una lista de strings; el último ya incluye " (N/M)".
    private static List<String> wrapWithSuffix(Minecraft mc, String text, String suffix, int maxW) {
        // Greedy wrap: words are added to the current line while the measured width fits, and the
        // progress suffix is counted only against the last word.
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // splitting en palabras
        String[] words = text.split(" ");
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            boolean isLastWord = (i == words.length - 1);
            // The first word of a line is always accepted, even when it is wider than maxW on its
            // own.
            String candidate = line.isEmpty() ? word : line + " " + word;
            // Si es la última palabra, medimos conjuntamente con el sufijo
            String measureCandidate = isLastWord ? candidate + suffix : candidate;
            // Breaks only when the line already holds something, which is why an oversized single
            // word never loops.
            if (mc.f_91062_.m_92895_(measureCandidate) > maxW && !line.isEmpty()) {
                // Salto de línea
                lines.add(line.toString());
                // The word that did not fit starts the next line.
                line = new StringBuilder(word);
                // Si esta palabra + sufijo ya no cabe en una línea completa, la forzamos sola
                if (isLastWord && mc.f_91062_.m_92895_(word + suffix) > maxW) {
                    // A last word that overflows even with the suffix alone gets its own line; the
                    // suffix is still appended to that line below.
                    lines.add(line.toString());
                    line = new StringBuilder();
                }
            } else {
                line = new StringBuilder(candidate);
            }
        }
        // Empty input such as "" leaves both empty, so one empty line is added and the result
        // always has at least one element.
        if (!line.isEmpty() || lines.isEmpty()) {
            lines.add(line.toString());
        }
        // Adjuntar sufijo al último segmento
        int last = lines.size() - 1;
        // Safe because the list is never empty at this point; the suffix may push that line past
        // maxW when a lone word is already wide.
        lines.set(last, lines.get(last) + suffix);
        return lines;
    }

    // ── Logo pixel art ───────────────────────────────────────────────────────
    private static void drawLogo(GuiGraphics gfx, Minecraft mc) {
        // Fondo de cabecera
        gfx.m_280509_(posX, posY, posX + W, posY + LOGO_H, 0xDD0A0805);
        // Borde superior e inferior
        gfx.m_280509_(posX, posY,             posX + W, posY + 1,       DSTheme.BORDER);
        gfx.m_280509_(posX, posY + LOGO_H - 1, posX + W, posY + LOGO_H, DSTheme.BORDER);
        gfx.m_280509_(posX, posY,             posX + 1,  posY + LOGO_H, DSTheme.BORDER);
        gfx.m_280509_(posX + W - 1, posY,     posX + W,  posY + LOGO_H, DSTheme.BORDER);

        ResourceLocation logo = CustomTextureManager.resolve(LOGO_FILE);
        // Any null from the custom lookup falls back to the bundled texture path.
        if (logo == null) logo = DEFAULT_LOGO;
        // La textura es 116x14 (UV 0,0 a 116,14).
        // The 116x14 texture is drawn at offset (2,2) inside the 120x18 header, leaving the 1 px
        // border visible on all sides.
        gfx.m_280163_(logo, posX + 2, posY + 2, 0.0F, 0.0F, 116, 14, 116, 14);
    }

    // ── Entrada de ratón ─────────────────────────────────────────────────────

    public static boolean mouseClicked(double mx, double my, int button) {
        // Returning false lets the caller handle the click elsewhere.
        if (!visible) return false;
        if (button == 0) {
            // Boxes are tested in the order they were added, and the first match handles the
            // click; bounds are inclusive on every side.
            for (int i = 0; i < hitBoxes.size(); i++) {
                int[] b = hitBoxes.get(i);
                // Boxes come from the last frame drawn, so a click after the list changed acts on
                // the previous layout.
                if (mx >= b[0] && mx <= b[2] && my >= b[1] && my <= b[3]) {
                    handleTag(hitTags.get(i));
                    return true;
                }
            }
            // Arrastre: click en logo
            if (mx >= posX && mx <= posX + W && my >= posY && my <= posY + LOGO_H) {
                // Only a left click on the 18 px logo strip starts a drag; it does not move the
                // tracker until mouseDragged runs.
                dragging = true;
                dragOffX = (int)(mx - posX);
                dragOffY = (int)(my - posY);
                return true;
            }
        }
        // Right and middle clicks are never consumed.
        return false;
    }

    private static void handleTag(String tag) {
        if (tag.startsWith("flag:")) {
            // "flag:" is 5 characters, so the rest of the tag is the quest id, even if that id
            // contains colons.
            String id = tag.substring(5);
            if (flagged.contains(id)) flagged.remove(id);
            else flagged.add(id);
        } else if (tag.startsWith("expand:")) {
            // "expand:" is 7 characters, stripped the same way.
            String id = tag.substring(7);
            if (expanded.contains(id)) expanded.remove(id);
            else expanded.add(id);
        }
    }

    public static boolean mouseScrolled(double delta) {
        if (!visible) return false;
        // Only the sign of delta matters: a positive delta lowers the offset by one, a negative
        // one raises it. The upper bound is applied by renderForInteractScreen.
        scrollOffset = Math.max(0, scrollOffset - (int) Math.signum(delta));
        return true;
    }

    /**
     * Keeps the grab offset from mouseClicked, then clamps so the tracker stays on screen
     * horizontally and leaves 60 px below its top.
     */
    public static void mouseDragged(double mx, double my) {
        if (!dragging) return;
        Minecraft mc = Minecraft.m_91087_();
        // With a 320 px wide window, posX ranges from 0 to 200.
        posX = (int) Math.max(0.0, Math.min(mx - dragOffX, mc.m_91268_().m_85445_()  - W));
        posY = (int) Math.max(0.0, Math.min(my - dragOffY, mc.m_91268_().m_85446_() - 60));
    }

    /**
     * Must be called to end a drag; otherwise every later mouseDragged keeps moving the tracker.
     */
    public static void mouseReleased() { dragging = false; }

    // ── Helpers ──────────────────────────────────────────────────────────────

    /** Lista de [Quest, alpha] con flagged primero, luego resto de in-progress, luego fading */
    private static List<Object[]> buildDrawList(long now) {
        // Each quest appears at most once: the added set stops a flagged or active quest from
        // being listed again, and stops a fading quest that is still in progress from showing
        // twice.
        List<Quest> inProgress = getInProgressQuests();
        List<Object[]> result = new ArrayList<>();
        Set<String> added = new HashSet<>();

        // Primero las flaggeadas (si están in-progress)
        for (String id : flagged) {
            // Flags are visited in insertion order; flagged quests that are missing or no longer
            // in progress are skipped but stay in the flagged set.
            Quest q = ClientQuestCache.getQuest(id);
            QuestPlayerData.QuestProgress p = ClientQuestCache.getProgress(id);
            if (q != null && p != null && p.isInProgress()) {
                result.add(new Object[]{q, 255});
                added.add(id);
            }
        }
        // Luego el resto de in-progress (en orden de cache)
        for (Quest q : inProgress) {
            // These come with active first and then cache order, as produced by
            // getInProgressQuests.
            if (!added.contains(q.getId())) { result.add(new Object[]{q, 255}); added.add(q.getId()); }
        }
        // Al final las en fade
        for (Map.Entry<String, Long> e : fadeStart.entrySet()) {
            // A quest whose completion is being shown but whose cache still reports it in progress
            // stays at full alpha in the in-progress section.
            if (added.contains(e.getKey())) continue;
            Quest q = ClientQuestCache.getQuest(e.getKey());
            if (q == null) continue;
            long el = now - e.getValue();
            if (el > FADE_MS) continue;
            // Linear fade: 2500 ms after completion gives 255 × 0.5 = 127.5, truncated to 127.
            int a = (int)(255.0f * (1.0f - el / (float) FADE_MS));
            result.add(new Object[]{q, a});
        }
        return result;
    }

    /**
     * Also clears activeQuestId as a side effect, so rendering alone can drop a stale active
     * quest.
     */
    private static List<Quest> getInProgressQuests() {
        List<Quest> r = new ArrayList<>();
        if (activeQuestId != null) {
            Quest q = ClientQuestCache.getQuest(activeQuestId);
            QuestPlayerData.QuestProgress p = ClientQuestCache.getProgress(activeQuestId);
            // A missing quest or a null progress entry counts as not in progress.
            if (q != null && p != null && p.isInProgress()) { r.add(q); }
            else activeQuestId = null;
        }
        for (Quest q : ClientQuestCache.getAllQuests()) {
            // Skips the active quest so it is not added twice; after a reset to null nothing
            // matches and every quest is checked.
            if (q.getId().equals(activeQuestId)) continue;
            QuestPlayerData.QuestProgress p = ClientQuestCache.getProgress(q.getId());
            if (p != null && p.isInProgress()) r.add(q);
        }
        return r;
    }

    private static List<QuestTask> questTasks(Quest q) {
        // Usar la lista de tareas de la misión principal
        return q.getTasks();
    }

    /**
     * Null progress counts as not done; a quest with no tasks and non-null progress counts as
     * done.
     */
    private static boolean allTasksDone(Quest q, QuestPlayerData.QuestProgress prog) {
        if (prog == null) return false;
        List<QuestTask> tasks = q.getTasks();
        for (int i = 0; i < tasks.size(); i++)
            if (prog.getTaskProgress(i) < tasks.get(i).getRequired()) return false;
        return true;
    }

    private static int applyAlpha(int color, int alpha) {
        // Scales the colour's own alpha byte by alpha/255, so a byte of 0xFF with alpha 128
        // becomes 128, and alpha 255 leaves the colour unchanged.
        int a = ((color >> 24) & 0xFF) * alpha / 255;
        return (color & 0x00FFFFFF) | (a << 24);
    }

    public static    int getPosX() { return posX; }
    public static    int getPosY() { return posY; }
    public static void setPos(int x, int y) { posX = x; posY = y; }

    public static void render(GuiGraphics g, int sw, int sh) {}
    public static void toggleScrollMode() { scrollMode = !scrollMode; }
    public static boolean isScrollMode()  { return scrollMode; }
}
