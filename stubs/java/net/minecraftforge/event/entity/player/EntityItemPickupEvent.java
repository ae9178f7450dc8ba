// Stand-in of the game (Minecraft 1.20.1 / Forge 47) for questmod: posted before a player picks up an item; cancelling keeps it on the ground.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

public class EntityItemPickupEvent extends PlayerEvent {
    private final ItemEntity item;

    public EntityItemPickupEvent(Player player, ItemEntity item) {
        super(player);
        this.item = item;
    }

    public ItemEntity getItem() { return item; }

    @Override public boolean isCancelable() { return true; }
}
