// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: an entity: position, motion, tick count, persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds a type, a world, a position, a motion and persistent data, and moves by its motion on each
 * tick.
 */
public class Entity {
    private final EntityType<?> type;
    protected final Level level;
    private final CompoundTag persistentData = new CompoundTag();
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    /** fallDistance */
    public float f_19789_;
    /** tickCount */
    public int f_19797_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public CompoundTag getPersistentData() { return persistentData; }

    public EntityType<?> m_6095_() { return type; }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public String m_20149_() { return uuid.toString(); }
    public float m_20206_() { return type != null ? type.m_20679_() : 1.8F; }
    /**
     * Always null in this stub, unlike the game, where an entity returns the server of its world.
     */
    public MinecraftServer m_20194_() { return null; }

    /** setPos */
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }

    /** tick */
    public void m_8119_() {
        f_19797_++;
        m_6034_(x + deltaMovement.f_82479_, y + deltaMovement.f_82480_, z + deltaMovement.f_82481_);
    }

    /** getName */
    public Component m_7755_() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        return Component.m_237113_(id != null ? id.m_135815_() : "entity");
    }

    /** sendSystemMessage: only players read it. */
    public void m_213846_(Component message) {}
}
