// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the vanilla items: those the mod names, and a few to try the jobs with.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers a handful of vanilla items by id when the class loads, stacking to 64 or 1, plus eggs
 * for the three mobs.
 */
public class Items {
    public static final Item f_41852_ = register("air", 64);
    public static final Item f_42517_ = register("book", 64);
    public static final Item f_42393_ = register("netherite_sword", 1);
    public static final Item f_42411_ = register("bow", 1);
    public static final Item f_42524_ = register("clock", 64);
    public static final Item f_220211_ = register("recovery_compass", 64);
    public static final Item f_42686_ = register("nether_star", 64);
    public static final Item f_42614_ = register("writable_book", 1);
    public static final Item f_42683_ = register("dragon_head", 64);
    public static final Item f_42676_ = register("map", 64);

    static {
        // These have no field, so only a registry lookup by id finds them.
        for (String id : new String[] { "diamond", "emerald", "iron_ingot", "gold_ingot", "stick", "oak_log",
                "oak_planks", "cobblestone", "bread", "apple", "rotten_flesh", "bone", "gunpowder" })
            register(id, 64);
        for (String id : new String[] { "iron_sword", "iron_pickaxe", "wooden_pickaxe" })
            register(id, 1);
        register("zombie_spawn_egg", new SpawnEggItem(EntityType.ZOMBIE, new Item.Properties()));
        register("skeleton_spawn_egg", new SpawnEggItem(EntityType.SKELETON, new Item.Properties()));
        register("creeper_spawn_egg", new SpawnEggItem(EntityType.CREEPER, new Item.Properties()));
    }

    private static Item register(String id, int maxStackSize) {
        return register(id, new Item(new Item.Properties().m_41487_(maxStackSize)));
    }

    private static Item register(String id, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(id), item);
        return item;
    }
}
