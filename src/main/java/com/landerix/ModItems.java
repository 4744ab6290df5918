/*
 * Registers the mod's four items through a deferred register that is tied to the mod bus by
 * `register`, and decides from server config lists whether an item stack may not serve as a
 * configured key. A whitelist match always overrides the blacklist. Each rule is either
 * `@namespace`, matching every item of that namespace, or a full item id that must exist in the
 * item registry. Empty, malformed or unknown rules are skipped with a warning.
 */
package com.landerix;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    /**
     * The "landerix" namespace here is the one the items are registered under.
     */
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("landerix");

    /**
     * The hammer has 250 durability; its tooltip is a single gray translated line.
     */
    public static final DeferredHolder<Item, Item> HAMMER = ITEMS.register("hammer",
            () -> new TooltipItem(new Item.Properties().durability(250), "landerix.tooltip.hammer"));

    public static final DeferredHolder<Item, Item> WRENCH = ITEMS.register("wrench",
            () -> new TooltipItem(new Item.Properties().stacksTo(1), "landerix.tooltip.wrench"));

    public static final DeferredHolder<Item, Item> LOCKPICK = ITEMS.register("lockpick",
            () -> new Item(new Item.Properties()));

    public static final DeferredHolder<Item, Item> KEY = ITEMS.register("key",
            () -> new KeyItem(new Item.Properties()));

    private ModItems() {
    }

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }

    /**
     * Null or empty stacks are never blacklisted.
     */
    public static boolean isConfigKeyBlacklisted(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }

        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // An item matching the whitelist is allowed even if the blacklist also names it.
        if (matchesAnyConfiguredRule(itemId, LandeRixConfig.SERVER.keyItemWhitelist.get(), "key_item_whitelist")) {
            return false;
        }
        return matchesAnyConfiguredRule(itemId, LandeRixConfig.SERVER.keyItemBlacklist.get(), "key_item_blacklist");
    }

    /**
     * Stops at the first matching rule; rules are re-parsed on every call, so an invalid entry
     * logs its warning each time it is checked.
     */
    private static boolean matchesAnyConfiguredRule(ResourceLocation itemId, List<? extends String> rules, String configName) {
        for (String rule : rules) {
            if (matchesConfiguredRule(itemId, rule, configName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesConfiguredRule(ResourceLocation itemId, String rawRule, String configName) {
        // Rules are trimmed and lowercased first, so "@Minecraft" behaves as "@minecraft".
        String rule = rawRule == null ? "" : rawRule.trim().toLowerCase(Locale.ROOT);
        if (rule.isEmpty()) {
            LandeRix.LOGGER.warn("Ignoring empty LandeRix {} entry.", configName);
            return false;
        }

        if (rule.startsWith("@")) {
            String namespace = rule.substring(1);
            if (!isValidNamespace(namespace)) {
                LandeRix.LOGGER.warn("Ignoring invalid LandeRix {} namespace entry '{}'. Use '@modid'.",
                        configName, rawRule);
                return false;
            }
            return itemId.getNamespace().equals(namespace);
        }

        // `tryParse` returns null for malformed text and places an id without a colon in the
        // default "minecraft" namespace, so "stick" is treated as "minecraft:stick".
        ResourceLocation configuredId = ResourceLocation.tryParse(rule);
        if (configuredId == null) {
            LandeRix.LOGGER.warn("Ignoring invalid LandeRix {} item id entry '{}'. Use 'modid:item_id' or '@modid'.",
                    configName, rawRule);
            return false;
        }
        // Well-formed ids that are not registered items never match.
        if (!BuiltInRegistries.ITEM.containsKey(configuredId)) {
            LandeRix.LOGGER.warn("Ignoring unknown LandeRix {} item id entry '{}'.", configName, rawRule);
            return false;
        }
        return itemId.equals(configuredId);
    }

    /**
     * Accepts only a non-empty string of lowercase letters, digits, underscore, hyphen and dot;
     * uppercase has already been lowered by the caller.
     */
    private static boolean isValidNamespace(String namespace) {
        if (namespace.isEmpty()) {
            return false;
        }

        for (int i = 0; i < namespace.length(); i++) {
            char c = namespace.charAt(i);
            if ((c < 'a' || c > 'z')
                    && (c < '0' || c > '9')
                    && c != '_'
                    && c != '-'
                    && c != '.') {
                return false;
            }
        }
        return true;
    }

    /**
     * Item that adds one fixed gray translated tooltip line, used for the hammer and the wrench.
     */
    private static final class TooltipItem extends Item {
        private final String tooltipKey;

        private TooltipItem(Item.Properties properties, String tooltipKey) {
            super(properties);
            this.tooltipKey = tooltipKey;
        }

        @Override
        public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents,
                                    TooltipFlag tooltipFlag) {
            tooltipComponents.add(Component.translatable(tooltipKey).withStyle(ChatFormatting.GRAY));
        }
    }
}
