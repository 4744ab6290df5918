/*
 * Mod entry point. The constructor registers items, the creative tab, menus, recipe serializers
 * and networking on the mod event bus. It then registers the server config spec and subscribes the
 * protected-block handlers to the game event bus.
 */
package com.landerix;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(LandeRix.MOD_ID)
public class LandeRix {
    public static final String MOD_ID = "landerix";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * NeoForge passes the mod bus and container to this constructor, and registration must be set
     * up here before the bus fires its registry events.
     */
    public LandeRix(IEventBus modBus, ModContainer modContainer) {
        ModItems.register(modBus);
        ModCreativeTab.register(modBus);
        ModMenus.register(modBus);
        ModRecipeSerializers.register(modBus);
        ModNetworking.register(modBus);
        modContainer.registerConfig(ModConfig.Type.SERVER, LandeRixConfig.SERVER_SPEC);
        NeoForge.EVENT_BUS.register(ProtectedBlockEvents.class);
    }
}
