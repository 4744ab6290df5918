package com.landerix;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class WrenchConfigMenu extends AbstractContainerMenu {
    /**
     * The player's inventory is centred in the 480-pixel wide screen, one row below its inventory
     * label (inventoryLabelY 153), with the hotbar 4 pixels below the three inventory rows.
     */
    private static final int INVENTORY_X = 159;
    private static final int INVENTORY_Y = 165;
    /**
     * 165 + 3 * 18 + 4 = 223.
     */
    private static final int HOTBAR_Y = INVENTORY_Y + 3 * 18 + 4;

    private final BlockPos targetPos;
    private final WrenchBlockConfig initialConfig;
    private final boolean showCommandSections;
    /**
     * Starts at 0, matching the slot positions set in the constructor.
     */
    private int inventoryYOffset;

    /**
     * Client side: reads position, config and command flag in the order tryOpenConfigWithWrench
     * writes them.
     */
    public WrenchConfigMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        // Reading out of that order would misread every later field.
        this(containerId, inventory, buffer.readBlockPos(), WrenchBlockConfig.read(buffer), buffer.readBoolean());
    }

    public WrenchConfigMenu(int containerId, Inventory inventory, BlockPos targetPos, WrenchBlockConfig initialConfig,
                            boolean showCommandSections) {
        super(ModMenus.WRENCH_CONFIG.get(), containerId);
        this.targetPos = targetPos;
        this.initialConfig = initialConfig;
        this.showCommandSections = showCommandSections;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9 to 35 fill the three rows; index 9 sits at (159, 165) and
                // index 35 at (303, 201).
                addSlot(new Slot(inventory, column + row * 9 + 9, INVENTORY_X + column * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            // Hotbar indices 0 to 8 become menu slots 27 to 35, all at y 223.
            addSlot(new Slot(inventory, column, INVENTORY_X + column * 18, HOTBAR_Y));
        }
    }

    public BlockPos targetPos() {
        return targetPos;
    }

    public WrenchBlockConfig initialConfig() {
        return initialConfig;
    }

    public boolean showCommandSections() {
        return showCommandSections;
    }

    /**
     * Moves the slots by the change from the previous offset, so the repeated calls of every
     * screen init do not add up.
     */
    public void setInventoryYOffset(int offset) {
        for (Slot slot : this.slots) {
            // Example: offsets 10 and then 25 move each slot by 10 and then 15, ending 25 below
            // its base.
            slot.y += offset - this.inventoryYOffset;
        }
        this.inventoryYOffset = offset;
    }

    /**
     * The menu has no slots of its own, so shift-clicking moves nothing.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    /**
     * Valid within 8 blocks of the block centre, the same reach saveConfig accepts.
     */
    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 squared, so no square root is taken; exactly 8 blocks away still counts.
        return player.distanceToSqr(targetPos.getX() + 0.5, targetPos.getY() + 0.5, targetPos.getZ() + 0.5) <= 64.0;
    }
}
