// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: who runs a command: its permission level, and where its feedback goes.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;
    private final String feedbackPrefix;

    /** feedbackPrefix: "[Chat]" for a player, who reads it in chat; "[Server]" for the console. */
    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel, String feedbackPrefix) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.feedbackPrefix = feedbackPrefix;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** getServer */
    public MinecraftServer m_81377_() { return server; }

    /** getEntity */
    public Entity m_81373_() { return entity; }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        System.out.println(feedbackPrefix + " " + ChatFormatting.m_126649_(message.get().getString()));
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        System.out.println(feedbackPrefix + " [error] " + ChatFormatting.m_126649_(message.getString()));
    }
}
