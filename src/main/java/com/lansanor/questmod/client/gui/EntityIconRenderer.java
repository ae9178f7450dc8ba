package com.lansanor.questmod.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.lansanor.questmod.QuestMod;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Quaternionf;

/**
 * Resuelve un ID de mob/entidad y dibuja una vista de inventario estilo Minecraft.
 */
public class EntityIconRenderer {

    /**
     * One shared instance per type is reused on every frame. Once a type is in RENDER_FAILED it is
     * never retried until clearCache runs.
     */
    private static final Map<EntityType<?>, Entity> ENTITY_CACHE = new HashMap<>();
    private static final Set<EntityType<?>> RENDER_FAILED = new HashSet<>();

    private EntityIconRenderer() {}

    /**
     * Resuelve "minecraft:zombie" -> ENTITY_TYPE correspondiente. Solo usa ResourceLocation explicito.
     */
    public static EntityType<?> resolveEntityType(String targetId) {
        if (targetId == null || targetId.isEmpty()) return null;
        ResourceLocation rl = ResourceLocation.m_135820_(targetId);
        if (rl == null) return null;
        return ForgeRegistries.ENTITY_TYPES.getValue(rl);
    }

    public static boolean canRender(EntityType<?> type) {
        return type != null && !RENDER_FAILED.contains(type);
    }

    /**
     * Renderiza una vista de inventario de la entidad dentro del cuadrado (x, y, size).
     */
    public static boolean renderEntityIcon(GuiGraphics gfx, EntityType<?> type,
                                             int x, int y, int size, float rotationTicks) {
        if (type == null || RENDER_FAILED.contains(type)) return false;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return false;

        // When this lambda returns null, computeIfAbsent stores nothing, and the null check below
        // marks the type failed.
        Entity entity = ENTITY_CACHE.computeIfAbsent(type, entityType -> {
            try {
                Entity created = entityType.m_20615_(mc.f_91073_);
                if (created != null) {
                    // The questmod_dummy flag is set before the join event is posted, so handlers
                    // of that event already see it.
                    created.getPersistentData().m_128379_("questmod_dummy", true);
                    // Simular la entrada al nivel para que los mods puedan inicializar la entidad.
                    try {
                        MinecraftForge.EVENT_BUS.post(
                            new EntityJoinLevelEvent(created, mc.f_91073_)
                        );
                    } catch (Exception joinEx) {
                        QuestMod.LOGGER.warn("[QuestMod] No se pudo postear EntityJoinLevelEvent para '{}': {}",
                            ForgeRegistries.ENTITY_TYPES.getKey(entityType),
                            joinEx.getMessage());
                    }
                    if (created instanceof LivingEntity livingEntity) {
                        // Un tick inicial; después se restauran posición, velocidad y caída.
                        try {
                            double px = livingEntity.m_20185_();
                            double py = livingEntity.m_20186_();
                            double pz = livingEntity.m_20189_();
                            livingEntity.m_20256_(Vec3.f_82478_);
                            livingEntity.m_8119_();
                            livingEntity.m_6034_(px, py, pz);
                            livingEntity.m_20256_(Vec3.f_82478_);
                            livingEntity.f_19789_ = 0.0f;
                        } catch (Exception tickEx) {
                            QuestMod.LOGGER.warn("[QuestMod] No se pudo tickear la entidad dummy '{}': {}",
                                ForgeRegistries.ENTITY_TYPES.getKey(entityType),
                                tickEx.getMessage());
                        }
                    }
                }
                return created;
            } catch (Exception ex) {
                return null;
            }
        });

        if (entity == null) {
            RENDER_FAILED.add(type);
            return false;
        }

        if (entity instanceof LivingEntity living) {
            try {
                // Example: size=40 and height 1.95 give 26/1.95 ≈ 13.3, drawn at 13. Heights under
                // 0.5 count as 0.5. The floor of 8 wins whenever size*1.2 is below it, so a size
                // of 6 or less still draws at 8.
                float height = living.m_20206_();
                // Fit mob height to panel height
                float scale = (size * 0.65f) / Math.max(height, 0.5f);
                // Clamp scale so the entity isn't tiny (<8px) or absurd (>size*1.2)
                scale = Math.max(8f, Math.min(scale, size * 1.2f));

                int centerX = x + size / 2;
                // The anchor is centered horizontally and sits 85% of the way down the square.
                int centerY = y + (int)(size * 0.85f);

                // Scissor rect en coordenadas pantalla reales
                // GUI coordinates are multiplied by m_85449_, and Y is measured up from the
                // bottom. For example, y=10, size=40, m_85446_=240 and factor 2 give 380.
                RenderSystem.enableScissor(
                        (int)(x * mc.m_91268_().m_85449_()),
                        (int)((mc.m_91268_().m_85446_() - y - size) * mc.m_91268_().m_85449_()),
                        (int)(size * mc.m_91268_().m_85449_()),
                        (int)(size * mc.m_91268_().m_85449_()));

                // Suave orbit + inverted Z
                float yRot = (System.currentTimeMillis() % 4000) / 4000f * 2f * (float)Math.PI;
                // yRot completes one full turn every 4000 ms of wall-clock time.
                Quaternionf pose = new Quaternionf().rotateZ((float)Math.PI).rotateY(yRot);

                InventoryScreen.m_280432_(gfx, centerX, centerY, (int) scale, pose, null, living);

                RenderSystem.disableScissor();
                return true;
            } catch (Exception e) {
                // The scissor is disabled on both paths. After an exception the type stays failed
                // and every later call returns false.
                RENDER_FAILED.add(type);
                RenderSystem.disableScissor();
                QuestMod.LOGGER.warn("[QuestMod] Error renderizando mob '{}': {}",
                        ForgeRegistries.ENTITY_TYPES.getKey(type),
                        e.getMessage());
                return false;
            }
        }

        // Entities that are not living are never drawn. They are marked failed, so canRender
        // returns false for them from then on.
        RENDER_FAILED.add(type);
        return false;
    }

    /**
     * Fallback: dibuja el spawn egg del animal via GuiGraphics.renderItem().
     * Solo dibuja algo si la entidad tiene spawn egg.
     */
    public static void renderSpawnEggFallback(GuiGraphics gfx, EntityType<?> type,
                                               int x, int y, int size) {
        if (type == null) return;
        try {
            SpawnEggItem egg = SpawnEggItem.m_43213_(type);
            if (egg == null) return;
            // Escala el item al tamaño deseado (1.0 = 16px)
            gfx.m_280168_().m_85836_();
            // size=32 gives sc=2. The translate comes before the scale, so the item origin 0,0
            // lands at x,y.
            float sc = size / 16f;
            gfx.m_280168_().m_252880_(x, y, 0f);
            gfx.m_280168_().m_85841_(sc, sc, 1f);
            gfx.m_280064_(new ItemStack(egg), 0, 0, 0, 0);
            gfx.m_280168_().m_85849_();
        } catch (Exception ignored) {}
    }

    /**
     * Drops the cached entities and the failure marks, so every type is created and tried again on
     * its next render.
     */
    public static void clearCache() {
        ENTITY_CACHE.clear();
        RENDER_FAILED.clear();
    }
}
