// Stand-in for the host's class, not the real API.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Takes an Inventory here; Minecraft's Slot takes any Container.
 */
public class Slot {
    public final Inventory container;
    private final int slot;
    public int index;
    public int x;
    public int y;

    public Slot(Inventory container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }
}
