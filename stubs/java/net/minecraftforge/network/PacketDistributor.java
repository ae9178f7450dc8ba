// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: where a packet goes: to the server, to one player's client, or to every client.
package net.minecraftforge.network;

import java.util.function.Supplier;

public class PacketDistributor<T> {
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(true);
    public static final PacketDistributor<net.minecraft.server.level.ServerPlayer> PLAYER = new PacketDistributor<>(false);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(false);

    private final boolean toServer;

    private PacketDistributor(boolean toServer) { this.toServer = toServer; }

    public PacketTarget with(Supplier<T> argument) { return new PacketTarget(this, argument.get()); }

    public PacketTarget noArg() { return new PacketTarget(this, null); }

    public static class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Object argument;

        PacketTarget(PacketDistributor<?> distributor, Object argument) {
            this.distributor = distributor;
            this.argument = argument;
        }

        public boolean toServer() { return distributor.toServer; }

        /** The player a PLAYER target names; null for the others. */
        public Object argument() { return argument; }
    }
}
