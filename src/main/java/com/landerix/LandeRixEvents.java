/*
 * Lets an anvil rename a key that has nothing in the right slot. The typed name is split by
 * KeyItem.parseRename into an optional colour and a clean name, both are applied to a copy of the
 * key, and the result costs one level and uses no material.
 */
package com.landerix;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

@EventBusSubscriber(modid = LandeRix.MOD_ID)
public final class LandeRixEvents {
    private LandeRixEvents() {
    }

    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack input = event.getLeft();
        // Non-keys, any combination with a second item, or a missing name are left to the normal
        // anvil handling.
        if (!KeyItem.isKey(input) || !event.getRight().isEmpty() || event.getName() == null) {
            return;
        }

        KeyItem.RenameResult rename = KeyItem.parseRename(event.getName());
        ItemStack output = input.copy();
        if (rename.color() != null) {
            KeyItem.setColor(output, rename.color());
        }
        // A blank clean name removes the custom name; otherwise the name is forced non-italic.
        if (rename.cleanName().isBlank()) {
            output.remove(DataComponents.CUSTOM_NAME);
        } else {
            output.set(
                    DataComponents.CUSTOM_NAME,
                    Component.literal(rename.cleanName()).withStyle(style -> style.withItalic(false))
            );
        }

        event.setOutput(output);
        event.setCost(1);
        event.setMaterialCost(0);
    }
}
