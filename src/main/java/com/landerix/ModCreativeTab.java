/*
 * Adds the hammer, wrench, lockpick and key to the vanilla Tools and Utilities creative tab, in
 * that order, once `register` has hooked the listener onto the mod event bus.
 */
package com.landerix;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

public final class ModCreativeTab {
    private ModCreativeTab() {
    }

    public static void register(IEventBus modBus) {
        modBus.addListener(ModCreativeTab::addCreative);
    }

    private static void addCreative(BuildCreativeModeTabContentsEvent event) {
        // The event fires once for each tab, so items are added only when the tab being built is
        // Tools and Utilities.
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(ModItems.HAMMER.get());
            event.accept(ModItems.WRENCH.get());
            event.accept(ModItems.LOCKPICK.get());
            event.accept(ModItems.KEY.get());
        }
    }
}
