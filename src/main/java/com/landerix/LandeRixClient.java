package com.landerix;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Client-only hooks: the wrench screen for its menu type, and the interaction guard reset.
 */
public final class LandeRixClient {
    private LandeRixClient() {
    }

    /**
     * Runs on the mod bus, where registration events are posted once during client start-up.
     */
    @EventBusSubscriber(modid = LandeRix.MOD_ID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModBusEvents {
        private ModBusEvents() {
        }

        @SubscribeEvent
        public static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
            // Menus of this type opened by the server show as WrenchConfigScreen on the client.
            event.register(ModMenus.WRENCH_CONFIG.get(), WrenchConfigScreen::new);
        }
    }

    /**
     * Without a bus argument this subscribes to the game bus, which carries the per-tick events.
     */
    @EventBusSubscriber(modid = LandeRix.MOD_ID, value = Dist.CLIENT)
    public static final class GameBusEvents {
        private GameBusEvents() {
        }

        /**
         * One press of the use key sends once; releasing it lets the next press send again.
         */
        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            // While the key stays held the guard stays set, so auto-repeated clicks send nothing
            // more.
            if (!Minecraft.getInstance().options.keyUse.isDown()) {
                ClientSecuredInteractionGuard.reset();
            }
        }
    }
}
