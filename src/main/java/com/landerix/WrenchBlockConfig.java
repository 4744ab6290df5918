/*
 * Immutable per-block settings: two command lists, an optional required item and four flags. The
 * compact constructor normalizes every instance, however it was built, so each list holds exactly
 * MAX_COMMANDS entries of at most MAX_COMMAND_LENGTH characters and the item is empty or a count-1
 * copy. write and read carry the fields over the network in a fixed order, save and load persist
 * them as NBT, and matchesRequiredItem decides whether a held stack satisfies the required item.
 */
package com.landerix;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

public record WrenchBlockConfig(
        List<String> commandsWithoutItem,
        List<String> commandsWithItem,
        ItemStack requiredItem,
        boolean itemOpens,
        boolean advancedKey,
        boolean unbreakable,
        boolean keyUnlocked
) {
    public static final int MAX_COMMANDS = 5;
    public static final int MAX_COMMAND_LENGTH = 256;
    /**
     * The unconfigured state has no commands and no item, itemOpens true and every other flag
     * false; load uses the same itemOpens default when that key is absent.
     */
    public static final WrenchBlockConfig EMPTY = new WrenchBlockConfig(
            List.of(),
            List.of(),
            ItemStack.EMPTY,
            true,
            false,
            false,
            false
    );

    public WrenchBlockConfig {
        commandsWithoutItem = sanitizeCommands(commandsWithoutItem);
        commandsWithItem = sanitizeCommands(commandsWithItem);
        requiredItem = sanitizeItem(requiredItem);
    }

    /**
     * Reads in the exact order write emits: two count-prefixed lists, the optional item, then
     * itemOpens, advancedKey, unbreakable and keyUnlocked. A change on one side must be mirrored
     * on the other.
     */
    public static WrenchBlockConfig read(RegistryFriendlyByteBuf buffer) {
        return new WrenchBlockConfig(
                readCommands(buffer),
                readCommands(buffer),
                ItemStack.OPTIONAL_STREAM_CODEC.decode(buffer),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.readBoolean()
        );
    }

    public void write(RegistryFriendlyByteBuf buffer) {
        writeCommands(buffer, commandsWithoutItem);
        writeCommands(buffer, commandsWithItem);
        ItemStack.OPTIONAL_STREAM_CODEC.encode(buffer, requiredItem);
        buffer.writeBoolean(itemOpens);
        buffer.writeBoolean(advancedKey);
        buffer.writeBoolean(unbreakable);
        buffer.writeBoolean(keyUnlocked);
    }

    /**
     * The required item is saved at count 1 and left out entirely when empty, and load treats a
     * missing tag as no item.
     */
    public CompoundTag save(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.put("commandsWithoutItem", saveCommands(commandsWithoutItem));
        tag.put("commandsWithItem", saveCommands(commandsWithItem));
        if (!requiredItem.isEmpty()) {
            tag.put("requiredItem", requiredItem.copyWithCount(1).saveOptional(provider));
        }
        tag.putBoolean("itemOpens", itemOpens);
        tag.putBoolean("advancedKey", advancedKey);
        tag.putBoolean("unbreakable", unbreakable);
        tag.putBoolean("keyUnlocked", keyUnlocked);
        return tag;
    }

    public static WrenchBlockConfig load(CompoundTag tag, HolderLookup.Provider provider) {
        ItemStack requiredItem = ItemStack.EMPTY;
        if (tag.contains("requiredItem", Tag.TAG_COMPOUND)) {
            requiredItem = ItemStack.parseOptional(provider, tag.getCompound("requiredItem"));
        }
        // Missing boolean keys read as false, except itemOpens, which defaults to true to match
        // EMPTY.
        return new WrenchBlockConfig(
                loadCommands(tag.getList("commandsWithoutItem", Tag.TAG_STRING)),
                loadCommands(tag.getList("commandsWithItem", Tag.TAG_STRING)),
                requiredItem,
                tag.contains("itemOpens") ? tag.getBoolean("itemOpens") : true,
                tag.getBoolean("advancedKey"),
                tag.getBoolean("unbreakable"),
                tag.getBoolean("keyUnlocked")
        );
    }

    /**
     * Copies every field except keyUnlocked; the constructor sanitizes the copied lists again,
     * which leaves already clean lists unchanged.
     */
    public WrenchBlockConfig withKeyUnlocked(boolean unlocked) {
        return new WrenchBlockConfig(
                commandsWithoutItem,
                commandsWithItem,
                requiredItem,
                itemOpens,
                advancedKey,
                unbreakable,
                unlocked
        );
    }

    public boolean hasRequiredItem() {
        return !requiredItem.isEmpty();
    }

    /**
     * No required item or an empty hand never matches.
     */
    public boolean matchesRequiredItem(ItemStack heldItem) {
        if (!hasRequiredItem() || heldItem.isEmpty()) {
            return false;
        }
        // If either stack is a key, only the key ids are compared, so other components and damage
        // are ignored.
        if (KeyItem.isKey(requiredItem) || KeyItem.isKey(heldItem)) {
            return KeyItem.sameKeyId(requiredItem, heldItem);
        }
        // With durability not ignored, the item and all its components must be equal.
        if (!LandeRixConfig.SERVER.ignoreKeyItemDurability.get()) {
            return ItemStack.isSameItemSameComponents(requiredItem, heldItem);
        }

        ItemStack requiredCopy = requiredItem.copyWithCount(1);
        ItemStack heldCopy = heldItem.copyWithCount(1);
        // DAMAGE is zeroed on both copies, so a sword at damage 40 matches a required sword at
        // damage 0, but a different enchantment still fails; the copies leave the caller's stacks
        // untouched.
        if (requiredCopy.has(DataComponents.DAMAGE) || heldCopy.has(DataComponents.DAMAGE)) {
            requiredCopy.set(DataComponents.DAMAGE, 0);
            heldCopy.set(DataComponents.DAMAGE, 0);
        }
        return ItemStack.isSameItemSameComponents(requiredCopy, heldCopy);
    }

    /**
     * Null gives five blank strings. Otherwise entries past the fifth are dropped, each is trimmed
     * with null treated as blank and cut to 256 characters, and the list is padded with blanks;
     * for example [" say hi ", null] becomes ["say hi", "", "", "", ""], returned as an immutable
     * list.
     */
    private static List<String> sanitizeCommands(List<String> commands) {
        List<String> sanitized = new ArrayList<>(MAX_COMMANDS);
        if (commands == null) {
            return List.copyOf(sanitized);
        }
        for (String command : commands) {
            if (sanitized.size() >= MAX_COMMANDS) {
                break;
            }
            String value = command == null ? "" : command.trim();
            if (value.length() > MAX_COMMAND_LENGTH) {
                value = value.substring(0, MAX_COMMAND_LENGTH);
            }
            sanitized.add(value);
        }
        while (sanitized.size() < MAX_COMMANDS) {
            sanitized.add("");
        }
        return List.copyOf(sanitized);
    }

    /**
     * A non-empty stack is copied at count 1 so the caller's stack is not stored, and a key copy
     * also gets ensureKeyId.
     */
    private static ItemStack sanitizeItem(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack copy = stack.copyWithCount(1);
        if (KeyItem.isKey(copy)) {
            KeyItem.ensureKeyId(copy);
        }
        return copy;
    }

    private static ListTag saveCommands(List<String> commands) {
        ListTag list = new ListTag();
        for (String command : commands) {
            list.add(StringTag.valueOf(command));
        }
        return list;
    }

    private static List<String> loadCommands(ListTag list) {
        List<String> commands = new ArrayList<>(MAX_COMMANDS);
        // Saved entries beyond MAX_COMMANDS are ignored before sanitizing.
        for (int i = 0; i < list.size() && i < MAX_COMMANDS; i++) {
            commands.add(list.getString(i));
        }
        return sanitizeCommands(commands);
    }

    private static List<String> readCommands(RegistryFriendlyByteBuf buffer) {
        // readUtf rejects any string longer than MAX_COMMAND_LENGTH characters.
        int count = Math.min(buffer.readVarInt(), MAX_COMMANDS);
        List<String> commands = new ArrayList<>(MAX_COMMANDS);
        for (int i = 0; i < count; i++) {
            commands.add(buffer.readUtf(MAX_COMMAND_LENGTH));
        }
        return sanitizeCommands(commands);
    }

    private static void writeCommands(RegistryFriendlyByteBuf buffer, List<String> commands) {
        // Because the list is sanitized again, the written count is always MAX_COMMANDS, which
        // stays within readCommands' cap.
        List<String> sanitized = sanitizeCommands(commands);
        buffer.writeVarInt(sanitized.size());
        for (String command : sanitized) {
            buffer.writeUtf(command, MAX_COMMAND_LENGTH);
        }
    }
}
