// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: a packet's arrival; its work runs on the receiving side's main thread.
package net.minecraftforge.network;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    /** The game's main thread runs this work between two inputs (client and integrated server share it). */
    public static final Queue<Runnable> MAIN_THREAD_WORK = new ArrayDeque<>();

    public static class Context {
        private final ServerPlayer sender;
        private boolean handled;

        public Context(ServerPlayer sender) { this.sender = sender; }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            MAIN_THREAD_WORK.add(() -> { work.run(); done.complete(null); });
            return done;
        }

        /** The player who sent a packet to the server; null on the client. */
        public ServerPlayer getSender() { return sender; }

        public void setPacketHandled(boolean handled) { this.handled = handled; }

        public boolean getPacketHandled() { return handled; }
    }
}
