/*
 * Registers the mod's items under the "questmod" namespace through a deferred register, which
 * holds the single quest book until register hooks it onto an event bus.
 */
package com.lansanor.questmod.common.registry;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "questmod");

    /** Libro de misiones (no apilable) */
    public static final RegistryObject<Item> QUEST_BOOK = ITEMS.register("quest_book",
            () -> new Item(new Item.Properties().m_41487_(1)));

    /**
     * The bus given here should be the mod event bus, so the book exists before anything resolves
     * QUEST_BOOK.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}
