/*
 * Routes client input to the quest GUI and HUD. Key presses toggle HUD state or open screens.
 * Mouse clicks and scroll wheel moves are offered to ActiveQuestHud, and the game's own event is
 * cancelled when the HUD consumes them. A client-only questmodc command releases locally loaded
 * textures. The handler is subscribed on the Forge bus for the client distribution only, and each
 * key check is a separate if, so one key event can trigger several actions.
 */
package com.lansanor.questmod.client;

import com.lansanor.questmod.QuestMod;
import com.lansanor.questmod.client.gui.HudInteractScreen;
import com.lansanor.questmod.client.gui.QuestBookScreen;
import com.lansanor.questmod.client.gui.QuestEditorScreen;
import com.lansanor.questmod.client.hud.ActiveQuestHud;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = QuestMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientEventHandler {

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.m_91087_();
        // Returns when f_91074_ is null, since the editor check below dereferences it.
        if (mc.f_91074_ == null) return;

        // Si hay pantalla abierta, no procesar keybinds globales
        if (mc.f_91080_ != null) return;

        if (QuestKeybinds.TOGGLE_QUEST_HUD.m_90859_()) {
            ActiveQuestHud.toggle();
        }

        // Abre la pantalla de interaccion con el HUD; solo si el HUD esta visible.
        if (QuestKeybinds.INTERACT_HUD.m_90859_() && ActiveQuestHud.isVisible()) {
            mc.m_91152_(new HudInteractScreen());
        }

        // Alterna el modo scroll del HUD.
        if (QuestKeybinds.TOGGLE_HUD_SCROLL.m_90859_()) {
            ActiveQuestHud.toggleScrollMode();
        }

        // Solo en modo creativo se puede editar
        if (QuestKeybinds.OPEN_QUEST_EDITOR.m_90859_()) {
            // The editor opens only when f_91074_.m_7500_() is true; otherwise the key press is
            // ignored without any feedback.
            if (mc.f_91074_.m_7500_()) {
            mc.m_91152_(new QuestEditorScreen());
            }
        }

        if (QuestKeybinds.OPEN_QUEST_BOOK.m_90859_()) {
            mc.m_91152_(new QuestBookScreen());
        }
    }

    @SubscribeEvent
    public static void onMouseClick(InputEvent.MouseButton.Pre event) {
        // Solo clicks izquierdo (0) y derecho (1)
        if (event.getButton() != 0 && event.getButton() != 1) return;

        Minecraft mc = Minecraft.m_91087_();
        // The cursor position from f_91067_ is passed unchanged to ActiveQuestHud.mouseClicked,
        // which decides whether the click landed on the HUD.
        double mouseX = mc.f_91067_.m_91589_();
        double mouseY = mc.f_91067_.m_91594_();

        // The event is cancelled only when mouseClicked returns true, so clicks that miss the HUD
        // continue to normal game handling.
        if (ActiveQuestHud.mouseClicked(mouseX, mouseY, event.getButton())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        // The && chain short-circuits: mouseScrolled runs only while the HUD is visible and in
        // scroll mode, and the scroll is cancelled only if mouseScrolled reports that it used the
        // delta.
        if (ActiveQuestHud.isVisible()
            && ActiveQuestHud.isScrollMode()
            && ActiveQuestHud.mouseScrolled(event.getScrollDelta())) {
            event.setCanceled(true);
        }
    }

    // ── Comandos del CLIENTE ─────────────────────────────────────────────
    // /questmodc reloadtextures libera las texturas locales para que se
    // relean desde config sin reiniciar el mundo.
    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(
                Commands.m_82127_("questmodc")
                        .then(Commands.m_82127_("reloadtextures")
                                .executes(ctx -> {
                                    // reload returns the total count of released background and
                                    // entity textures, and it also empties the failed sets, so
                                    // images that failed before are read from disk again on their
                                    // next resolve.
                                    int n = CustomTextureManager.reload();
                                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                                            "§a[QuestMod] Texturas locales recargadas (" + n
                                                    + " liberadas). Se releeran desde config al volver a"
                                                    + " abrir el libro de misiones."), false);
                                    // Returns 1 in every case, including when zero textures were
                                    // released.
                                    return 1;
                                }))
        );
    }
}
