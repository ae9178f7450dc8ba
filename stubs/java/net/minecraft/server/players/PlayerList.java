// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** getPlayers */
    public List<ServerPlayer> m_11314_() { return players; }

    /** getPlayerByName: null when nobody of that name is on. */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer player : players)
            if (player.m_7755_().getString().equalsIgnoreCase(name)) return player;
        return null;
    }
}
