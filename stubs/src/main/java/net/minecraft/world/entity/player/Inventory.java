// Stand-in for the host's class, not the real API.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/**
 * Holds no armor slots; Minecraft's Inventory keeps four at 36 to 39, which getItem and setItem
 * here don't map.
 */
public class Inventory {
    public static final int SLOT_OFFHAND = 40;
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    public ItemStack getItem(int slot) {
        return slot == SLOT_OFFHAND ? offhand.get(0) : items.get(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot == SLOT_OFFHAND) {
            offhand.set(0, stack);
        } else {
            items.set(slot, stack);
        }
    }

    public void tick() {
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (!stack.isEmpty()) {
                stack.getItem().inventoryTick(stack, player.level(), player, i, i == selected);
            }
        }
        if (!offhand.get(0).isEmpty()) {
            offhand.get(0).getItem().inventoryTick(offhand.get(0), player.level(), player, 0, false);
        }
    }
}
