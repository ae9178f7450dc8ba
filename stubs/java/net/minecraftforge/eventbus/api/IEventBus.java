// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: an event bus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, an object its instance ones. */
    void register(Object target);

    /** The listener receives the events of its own parameter type. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Returns true when a cancelable event was cancelled. */
    boolean post(Event event);
}
