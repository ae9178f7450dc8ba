// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: a player: inventory, experience, and what it drops.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Keeps an inventory and experience counters that level up by the game's cost formula.
 */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    /** experienceLevel, totalExperience, experienceProgress */
    public int f_36078_, f_36079_;
    public float f_36080_;

    protected Player(Level level) { super(null, level); }

    /** isCreative */
    public abstract boolean m_7500_();

    /** getInventory */
    public Inventory m_150109_() { return inventory; }

    /** drop: the stack falls at the player's feet. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        System.out.println("[Game] " + m_7755_().getString() + " drops " + stack);
        return new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
    }

    /** giveExperiencePoints */
    public void m_6756_(int points) {
        // Negative points can leave progress below zero in this stub, while the game takes levels
        // back until progress is not negative.
        f_36080_ += (float) points / m_36323_();
        f_36079_ = Math.max(0, f_36079_ + points);
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * m_36323_();
            m_6749_(1);
            f_36080_ /= m_36323_();
        }
    }

    /** giveExperienceLevels */
    public void m_6749_(int levels) {
        f_36078_ = Math.max(0, f_36078_ + levels);
        if (f_36078_ == 0) f_36080_ = 0.0F;
    }

    /** getXpNeededForNextLevel */
    public int m_36323_() {
        if (f_36078_ >= 30) return 112 + (f_36078_ - 30) * 9;
        return f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }
}
