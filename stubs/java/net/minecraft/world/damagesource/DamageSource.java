// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: the cause of a death.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Entity attacker;

    public DamageSource(Entity attacker) { this.attacker = attacker; }

    /** getEntity */
    public Entity m_7639_() { return attacker; }
}
