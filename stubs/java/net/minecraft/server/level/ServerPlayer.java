// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: a player as the server holds it; chat sent to it is printed.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final String name;
    private final boolean creative;
    /**
     * Fixed at construction, whereas the game looks a player's permission level up in the server's
     * operator list; m_20203_ passes it on to the command source.
     */
    private final int permissionLevel;
    private final ServerStatsCounter stats = new ServerStatsCounter();

    /** The uuid is the offline-mode one of the name. */
    public ServerPlayer(MinecraftServer server, String name, boolean creative, int permissionLevel) {
        super(null);
        this.server = server;
        this.name = name;
        this.creative = creative;
        this.permissionLevel = permissionLevel;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override public boolean m_7500_() { return creative; }
    @Override public MinecraftServer m_20194_() { return server; }
    @Override public Component m_7755_() { return Component.m_237113_(name); }

    /** getStats */
    public ServerStatsCounter m_8951_() { return stats; }

    /** createCommandSourceStack */
    public CommandSourceStack m_20203_() { return new CommandSourceStack(server, this, permissionLevel, "[Chat]"); }

    @Override
    public void m_213846_(Component message) {
        System.out.println("[Chat] " + ChatFormatting.m_126649_(message.getString()));
    }
}
