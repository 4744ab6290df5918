/*
 * Defines the key item, whose color, unique id and copy flag live in the stack's custom data
 * component. Ids are 36 random characters from lowercase letters and digits, assigned lazily on
 * crafting, on server inventory ticks or on demand through `ensureKeyId`. `sameKeyId` compares
 * keys by that id, and `parseRename` splits a trailing hex color off a rename. Color reads default
 * to silver and keep only the low 24 bits.
 */
package com.landerix;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public final class KeyItem extends Item {
    public static final int DEFAULT_COLOR = 0xC0C0C0;

    private static final String COLOR_TAG = "landerix_key_color";
    private static final String KEY_ID_TAG = "landerix_key_id";
    private static final String COPY_TAG = "landerix_key_copy";
    private static final String KEY_ID_CHARACTERS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final int KEY_ID_LENGTH = 36;
    /**
     * Matches a name ending in `#` and six hex digits, case-insensitive, with optional whitespace
     * before it; the lazy group 1 leaves that whitespace out of the name.
     */
    private static final Pattern TRAILING_COLOR = Pattern.compile("(?i)^(.*?)(?:\\s+)?#([0-9a-f]{6})$");

    public KeyItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents,
                                TooltipFlag tooltipFlag) {
        // The color line always appears, showing the default when none is set.
        tooltipComponents.add(Component.translatable("landerix.tooltip.key.color", formatColor(getColor(stack)))
                .withStyle(ChatFormatting.GRAY));
        if (isCopy(stack)) {
            tooltipComponents.add(Component.translatable("landerix.tooltip.key.copy")
                    .withStyle(ChatFormatting.GRAY));
        }
        String keyId = getExistingKeyId(stack);
        // A blank id shows no id line; the tooltip only reads the id and never assigns one.
        if (!keyId.isBlank()) {
            tooltipComponents.add(Component.literal(keyId)
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    @Override
    public ItemStack getDefaultInstance() {
        return super.getDefaultInstance();
    }

    @Override
    public void onCraftedBy(ItemStack stack, Level level, Player player) {
        ensureKeyId(stack);
        super.onCraftedBy(stack, level, player);
    }

    @Override
    public void onCraftedPostProcess(ItemStack stack, Level level) {
        ensureKeyId(stack);
        super.onCraftedPostProcess(stack, level);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // Only the server-side stack is given an id here; a client-side call would generate its
        // own unrelated random string.
        if (!level.isClientSide) {
            ensureKeyId(stack);
        }
        super.inventoryTick(stack, level, entity, slotId, isSelected);
    }

    public static int getColor(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = data.copyTag();
        // The mask drops any high bits, e.g. a stored 0xFFFF8800 reads back as 0xFF8800.
        return tag.contains(COLOR_TAG, Tag.TAG_INT) ? tag.getInt(COLOR_TAG) & 0xFFFFFF : DEFAULT_COLOR;
    }

    public static void setColor(ItemStack stack, int color) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                tag -> tag.putInt(COLOR_TAG, color & 0xFFFFFF));
    }

    /**
     * Returns "" for non-key stacks; otherwise returns the stored id, creating and storing one
     * first if none exists.
     */
    public static String ensureKeyId(ItemStack stack) {
        if (!isKey(stack)) {
            return "";
        }

        String existing = getExistingKeyId(stack);
        if (!existing.isBlank()) {
            return existing;
        }

        String generated = generateKeyId();
        CustomData.update(DataComponents.CUSTOM_DATA, stack,
                tag -> tag.putString(KEY_ID_TAG, generated));
        return generated;
    }

    public static String getExistingKeyId(ItemStack stack) {
        if (!isKey(stack)) {
            return "";
        }

        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = data.copyTag();
        // A tag of the wrong type is treated as no id.
        return tag.contains(KEY_ID_TAG, Tag.TAG_STRING) ? tag.getString(KEY_ID_TAG) : "";
    }

    public static boolean sameKeyId(ItemStack first, ItemStack second) {
        // Calling `ensureKeyId` here writes ids into both stacks, so two keys that had no ids each
        // get different random ids and compare as unequal.
        return isKey(first) && isKey(second) && ensureKeyId(first).equals(ensureKeyId(second));
    }

    public static void markCopy(ItemStack stack) {
        if (isKey(stack)) {
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(COPY_TAG, true));
        }
    }

    /**
     * Reads the flag without checking `isKey`; a missing tag reads as false.
     */
    public static boolean isCopy(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = data.copyTag();
        return tag.getBoolean(COPY_TAG);
    }

    public static String formatColor(int color) {
        // E.g. 0xFF8800 formats as "#FF8800", and 0xC0C0C0 as "#C0C0C0".
        return String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF);
    }

    private static String generateKeyId() {
        StringBuilder id = new StringBuilder(KEY_ID_LENGTH);
        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (int i = 0; i < KEY_ID_LENGTH; i++) {
            // Each character is drawn independently and uniformly from the 36-character alphabet.
            id.append(KEY_ID_CHARACTERS.charAt(random.nextInt(KEY_ID_CHARACTERS.length())));
        }
        return id.toString();
    }

    public static boolean isKey(ItemStack stack) {
        return !stack.isEmpty() && stack.is(ModItems.KEY.get());
    }

    /**
     * E.g. "Front Door #ff8800" gives name "Front Door" and color 0xFF8800; "Front Door" with no
     * suffix gives itself and a null color; null input is treated as "".
     */
    public static RenameResult parseRename(String name) {
        String rawName = name == null ? "" : name.trim();
        Matcher matcher = TRAILING_COLOR.matcher(rawName);
        if (!matcher.matches()) {
            return new RenameResult(rawName, null);
        }

        String cleanName = matcher.group(1).trim();
        int color = Integer.parseInt(matcher.group(2).toUpperCase(Locale.ROOT), 16);
        return new RenameResult(cleanName, color);
    }

    /**
     * `color` is null when the name had no trailing color.
     */
    public record RenameResult(String cleanName, Integer color) {
    }
}
