package com.landerix;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Shapeless duplication of a key: one original with an id plus one other key give a marked copy,
 * and the original goes back into the grid.
 */
public class KeyDuplicationRecipe extends CustomRecipe {
    public KeyDuplicationRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        // matches and assemble share findSource, so whatever the result slot shows is exactly what
        // gets crafted.
        return findSource(input) >= 0;
    }

    /**
     * A one-count copy of the source with the same id, colour and name, marked as a copy.
     */
    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        int source = findSource(input);
        // Guards against a call on a grid that does not match, so no -1 index is ever read.
        if (source < 0) {
            return ItemStack.EMPTY;
        }
        // The copy keeps every component of the source, so its id opens the same blocks; a larger
        // source stack still yields one.
        ItemStack copy = input.getItem(source).copyWithCount(1);
        KeyItem.markCopy(copy);
        return copy;
    }

    /**
     * The source key stays in the grid; the other key is used up.
     */
    @Override
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        NonNullList<ItemStack> remaining = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        int source = findSource(input);
        if (source >= 0) {
            // Only the source slot gets a remainder; every other slot stays EMPTY, so the second
            // key is used up.
            remaining.set(source, input.getItem(source).copyWithCount(1));
        }
        return remaining;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipeSerializers.KEY_DUPLICATION.get();
    }

    /**
     * Returns the grid index of the source, or -1 unless the grid holds exactly two keys and nothing
     * else. The source is the first key that is not a copy and already carries an id; ids are only
     * written on the server, so the recipe never makes one.
     */
    private static int findSource(CraftingInput input) {
        int keys = 0;
        int source = -1;
        for (int i = 0; i < input.size(); i++) {
            ItemStack stack = input.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            if (!KeyItem.isKey(stack)) {
                return -1;
            }
            keys++;
            // The source < 0 check keeps the first qualifying key, and copies never qualify, so a
            // copy cannot be copied again.
            if (source < 0 && !KeyItem.isCopy(stack) && !KeyItem.getExistingKeyId(stack).isBlank()) {
                source = i;
            }
        }
        // The source counts among the two keys, so one or three keys fail even when a valid source
        // exists.
        return keys == 2 ? source : -1;
    }
}
