// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: an entity type; the mobs the launcher offers register here.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Builds entities through a factory and keeps only a height, registering three mob types under
 * their ids when the class loads.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<LivingEntity> ZOMBIE = register("zombie", LivingEntity::new, 1.95F);
    public static final EntityType<LivingEntity> SKELETON = register("skeleton", LivingEntity::new, 1.99F);
    public static final EntityType<LivingEntity> CREEPER = register("creeper", LivingEntity::new, 1.7F);

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final float height;

    public EntityType(EntityFactory<T> factory, float height) {
        this.factory = factory;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory, float height) {
        EntityType<T> type = new EntityType<>(factory, height);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(id), type);
        return type;
    }

    /** create */
    public T m_20615_(Level level) { return factory.create(this, level); }

    /** getHeight */
    public float m_20679_() { return height; }

    @Override public String toString() { return String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(this)); }
}
