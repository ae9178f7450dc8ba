// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: an event; cancelable events say so.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCancelable() { return false; }
    public boolean isCanceled() { return canceled; }
    public void setCanceled(boolean cancel) { canceled = cancel; }
}
