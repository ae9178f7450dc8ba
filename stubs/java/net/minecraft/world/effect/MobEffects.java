// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the vanilla effects the launcher offers.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffects {
    public static final MobEffect MOVEMENT_SPEED = register("speed");
    public static final MobEffect DAMAGE_BOOST = register("strength");
    public static final MobEffect REGENERATION = register("regeneration");

    private static MobEffect register(String id) {
        MobEffect effect = new MobEffect();
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation(id), effect);
        return effect;
    }
}
