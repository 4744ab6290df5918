// Stand-in for the host's class, not the real API.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.logging.LogUtils;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.slf4j.Logger;

public class Minecraft {
    public static final int WINDOW_WIDTH = 854;
    public static final int WINDOW_HEIGHT = 480;
    private static final Logger LOGGER = LogUtils.getLogger();
    private static Minecraft instance;
    public final Options options = new Options();
    public final Font font = new Font();
    public final LocalPlayer player;
    public Level level;
    public Screen screen;
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();

    private Minecraft(ServerPlayer serverPlayer) {
        player = new LocalPlayer(serverPlayer);
        level = serverPlayer.level().clientView();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public static Minecraft connect(ServerPlayer serverPlayer) {
        instance = new Minecraft(serverPlayer);
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /**
     * Unlike Minecraft, the old screen gets no removed() call, and the new one is always sized 854
     * by 480 rather than to the scaled GUI size.
     */
    public void setScreen(Screen screen) {
        if (screen != null) {
            screen.init(this, WINDOW_WIDTH, WINDOW_HEIGHT);
        }
        this.screen = screen;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void openMenu(MenuType<?> type, int containerId, RegistryFriendlyByteBuf extraData, Component title) {
        AbstractContainerMenu menu = type.create(containerId, player.getInventory(), extraData);
        RegisterMenuScreensEvent.ScreenConstructor constructor = RegisterMenuScreensEvent.SCREENS.get(type);
        if (constructor == null) {
            LOGGER.warn("No screen registered for menu type {}", type);
            return;
        }
        setScreen(constructor.create(menu, player.getInventory(), title));
    }

    /**
     * Posts only the Post tick event; Minecraft also posts Pre and runs its game tick.
     */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
