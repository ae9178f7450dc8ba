// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: posted for an object that can take capabilities.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class AttachCapabilitiesEvent<T> extends Event {
    private final T object;

    public AttachCapabilitiesEvent(Class<T> type, T object) { this.object = object; }

    public T getObject() { return object; }
}
