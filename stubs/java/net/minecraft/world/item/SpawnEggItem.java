// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the spawn egg of an entity type.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_ID = new HashMap<>();

    public SpawnEggItem(EntityType<?> type, Properties properties) {
        super(properties);
        BY_ID.put(type, this);
    }

    /** byId: null for a type without an egg. */
    public static SpawnEggItem m_43213_(EntityType<?> type) { return BY_ID.get(type); }
}
