/*
 * Checks that, once the mod has loaded in the test game, all four of its items exist and fill the
 * tools tab in a set order while the ingredients tab stays empty. It also checks that its six
 * network payloads are registered in a fixed order and that its menu, recipe serializer and key
 * duplication recipe are present. Finally it checks that the server config holds the expected
 * starting values.
 */
package com.landerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class LandeRixLoadTest extends GameTestBase {
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(LandeRix.MOD_ID, path);
    }

    @Test
    void modLoadsItsRegistriesPayloadsRecipeAndConfig() {
        List<String> items = List.of("hammer", "wrench", "lockpick", "key");
        for (String item : items) {
            assertTrue(BuiltInRegistries.ITEM.containsKey(id(item)), item);
        }
        // The check compares lists, not sets, so the tab's order counts: hammer, wrench, lockpick,
        // key.
        assertEquals(items.stream().map(item -> BuiltInRegistries.ITEM.get(id(item))).toList(),
                Launcher.CREATIVE_TABS.get(CreativeModeTabs.TOOLS_AND_UTILITIES).stream().map(ItemStack::getItem).toList());
        assertTrue(Launcher.CREATIVE_TABS.get(CreativeModeTabs.INGREDIENTS).isEmpty());

        // The check is order-sensitive, so the registrar map's key order must match this list
        // exactly.
        assertEquals(List.of(id("door_update"), id("door_sync"), id("config_update"), id("save_config"),
                id("secured_interaction"), id("lockpick_attempt")), List.copyOf(PayloadRegistrar.REGISTERED.keySet()));
        assertTrue(BuiltInRegistries.MENU.containsKey(id("wrench_config")));
        assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(id("key_duplication")));
        assertTrue(server.getRecipes().get(id("key_duplication")) instanceof KeyDuplicationRecipe);

        // These are the values the config must hold when the mod has just loaded.
        assertFalse(LandeRixConfig.SERVER.showAdvancedKeyMessages.get());
        assertTrue(LandeRixConfig.SERVER.ignoreKeyItemDurability.get());
        assertEquals(List.of("@landerix"), LandeRixConfig.SERVER.keyItemBlacklist.get());
        assertEquals(List.of("landerix:key"), LandeRixConfig.SERVER.keyItemWhitelist.get());
    }
}
