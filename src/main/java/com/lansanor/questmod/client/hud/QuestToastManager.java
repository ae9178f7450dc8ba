/*
 * Queues quest start and completion notices and draws them one at a time as a dark banner centred
 * at the top of the HUD. show appends entries to a static queue. The overlay handler takes the
 * head when no toast is active, advances a counter on each call, turns that counter into a slide
 * progress and passes the resulting position to renderToast. The queue, the active entry and the
 * counter are static fields shared by these methods.
 */
package com.lansanor.questmod.client.hud;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Listens on the Forge bus. RenderGuiOverlayEvent.Post is posted once for each HUD layer, so
 * onRenderOverlay works only after the last vanilla layer: once per frame.
 */
@Mod.EventBusSubscriber(modid = "questmod", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class QuestToastManager {

    private static final ResourceLocation TOAST_BG =
            new ResourceLocation("questmod", "textures/gui/quest_toast.png");

    private static final int TOAST_W   = 200;
    private static final int TOAST_H   = 32;
    private static final int SHOW_TICKS = 80;   // 4 segundos
    /**
     * Length of each slide phase; it counts twice in a toast's lifetime, once entering and once
     * leaving.
     */
    private static final int SLIDE_TICKS = 8;

    /**
     * First in, first out: show adds at the tail and the handler takes from the head. The queue
     * has no size limit.
     */
    private static final Deque<ToastEntry> queue = new ArrayDeque<>();
    /**
     * The toast being drawn. Null means the next handled event takes a new one from the queue.
     */
    private static ToastEntry current = null;
    private static int ticksShown = 0;

    private static class ToastEntry {
        final String title;
        final boolean completed;

        ToastEntry(String title, boolean completed) {
            this.title = title;
            this.completed = completed;
        }
    }

    /**
     * Encola un aviso de misión para mostrarlo en pantalla.
     */
    public static void show(String questTitle, boolean completed) {
        queue.addLast(new ToastEntry(questTitle, completed));
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.PLAYER_LIST.id())) return;
        Minecraft mc = Minecraft.m_91087_();
        // While mc.f_91074_ is null nothing is taken or advanced, so queued toasts wait rather
        // than expire.
        if (mc.f_91074_ == null) return;

        if (current == null && !queue.isEmpty()) {
            current = queue.pollFirst();
            ticksShown = 0;
        }

        if (current == null) return;

        // Advances once per frame. A toast lives 8 + 80 + 8 = 96 counts and is cleared on
        // the 97th.
        ticksShown++;
        // On the 97th count the toast is dropped without being drawn, so the next queued entry
        // starts on the following call.
        if (ticksShown > SHOW_TICKS + SLIDE_TICKS * 2) {
            current = null;
            return;
        }

        // Slide-in / slide-out
        int screenW = mc.m_91268_().m_85445_();
        int screenH = mc.m_91268_().m_85446_();

        float progress;
        // With 8 slide counts and 80 show counts: count 4 gives 0.5 while entering, counts 8 to 88
        // give 1, count 92 gives 1 - (92 - 88) / 8 = 0.5, and count 96 gives 0.
        if (ticksShown <= SLIDE_TICKS) {
            progress = (float) ticksShown / SLIDE_TICKS; // entrando
        } else if (ticksShown >= SLIDE_TICKS + SHOW_TICKS) {
            progress = 1f - (float)(ticksShown - SLIDE_TICKS - SHOW_TICKS) / SLIDE_TICKS; // saliendo
        } else {
            progress = 1f; // visible
        }

        // Integer division centres the banner, e.g. a width of 427 gives (427 - 200) / 2 = 113.
        int x = (screenW - TOAST_W) / 2;
        // Progress 0 puts the top edge at -32, fully above the screen. Progress 1 puts it at -32 +
        // 36 = 4, four pixels below the edge, and 0.5 gives -14.
        int y = (int)(-TOAST_H + (TOAST_H + 4) * progress);

        GuiGraphics gfx = event.getGuiGraphics();
        renderToast(gfx, x, y, current);
    }

    private static void renderToast(GuiGraphics gfx, int x, int y, ToastEntry entry) {
        Minecraft mc = Minecraft.m_91087_();

        // Fondo semitransparente
        gfx.m_280509_(x, y, x + TOAST_W, y + TOAST_H, 0xCC000000);
        // Borde
        gfx.m_280509_(x,         y,          x + TOAST_W, y + 1,         0xFF6A3DE8);
        gfx.m_280509_(x,         y + TOAST_H - 1, x + TOAST_W, y + TOAST_H, 0xFF6A3DE8);

        // Icono / etiqueta
        String icon = entry.completed ? "§a✔" : "§e★";
        // The icon sits at x + 6, and the heading and title start at x + 20 so they clear it.
        gfx.m_280056_(mc.f_91062_, icon, x + 6, y + 4, 0xFFFFFFFF, true);

        // Texto principal
        String prefix = entry.completed ? "§aMisión Completada" : "§eMisión Iniciada";
        gfx.m_280056_(mc.f_91062_, prefix, x + 20, y + 4, 0xFFFFFFFF, true);
        gfx.m_280056_(mc.f_91062_, "§f" + entry.title, x + 20, y + 16, 0xFFCCCCCC, true);
    }
}
