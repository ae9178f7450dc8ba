package com.lansanor.questmod.client.gui;

import com.lansanor.questmod.client.hud.ActiveQuestHud;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * GUI liviana que solo sirve para habilitar las interacciones del foco:
 * clics, drag y scroll sobre el HUD de misión.
 *
 * Se cierra con ESC o clic derecho.
 */
public class HudInteractScreen extends Screen {

    public HudInteractScreen() {
        super(Component.m_237119_());
    }

    /** No pausa el juego */
    @Override public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics gfx, int mx, int my, float pt) {
        // Solo renderiza el HUD de misión — no dibuja ningún fondo translúcido
        ActiveQuestHud.renderForInteractScreen(gfx, this.f_96541_);

        // Pista mínima de cierre
        gfx.m_280137_(this.f_96547_, "§8[ESC / Click derecho para cerrar]",
                this.f_96543_ / 2, this.f_96544_ - 14, 0x55FFFFFF);
    }

    // ── Cierre ────────────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Clic derecho cierra la screen
        if (button == 1) {
            // A right click closes the screen before the HUD sees it, so the HUD never handles
            // button 1 here.
            m_7379_();
            return true;
        }
        // Resto de clics: primero los gestiona el HUD
        if (ActiveQuestHud.mouseClicked(mx, my, button)) return true;
        // Clicks the HUD does not claim fall through to the default screen handling.
        return super.m_6375_(mx, my, button);
    }

    // ── Interacción ───────────────────────────────────────────────────────

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Scroll: primero lo gestiona el HUD
        if (ActiveQuestHud.mouseScrolled(delta)) return true;
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // Drag and release always reach the HUD, even when the HUD did not claim the press, and
        // they are still passed on to super.
        ActiveQuestHud.mouseDragged(mx, my);
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        ActiveQuestHud.mouseReleased();
        return super.m_6348_(mx, my, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
