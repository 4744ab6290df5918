/*
 * Registers the wrench configuration menu type through a deferred register that `register`
 * attaches to the mod event bus.
 */
package com.landerix;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
    /**
     * Menu types share the "landerix" namespace with the items.
     */
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "landerix");

    public static final DeferredHolder<MenuType<?>, MenuType<WrenchConfigMenu>> WRENCH_CONFIG =
            MENUS.register("wrench_config", () -> IMenuTypeExtension.create(WrenchConfigMenu::new));

    private ModMenus() {
    }

    public static void register(IEventBus modBus) {
        MENUS.register(modBus);
    }
}
