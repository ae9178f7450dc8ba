// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the client: its player, world, open screen, font, window, mouse and textures.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.nio.file.Path;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;

public class Minecraft {
    private static Minecraft instance;

    /** player, screen, font, level, mouseHandler, options */
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public ClientLevel f_91073_;
    public final MouseHandler f_91067_ = new MouseHandler();
    public final Options f_91066_;

    private final Window window = new Window();
    private final TextureManager textureManager = new TextureManager();
    private ClientPacketListener connection;

    public Minecraft(Path gameDir) {
        f_91066_ = new Options(gameDir);
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /** setScreen: the old screen goes; the new one is sized to the window and initialised. Null closes it. */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null && f_91080_ != screen) f_91080_.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    /** getWindow */
    public Window m_91268_() { return window; }

    /** getTextureManager */
    public TextureManager m_91097_() { return textureManager; }

    /** getConnection: null until the player joins a world. */
    public ClientPacketListener m_91403_() { return connection; }

    /** The player joins the integrated server's world. */
    public void joinWorld(LocalPlayer player, ClientLevel level) {
        f_91074_ = player;
        f_91073_ = level;
        connection = new ClientPacketListener();
    }
}
