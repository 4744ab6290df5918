// Stand-in for the host's class, not the real API.
package net.minecraft.server.level;

import java.util.UUID;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public AbstractContainerMenu containerMenu;
    private GameType gameMode = GameType.SURVIVAL;
    private int permissionLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, new GameProfile(UUID.randomUUID(), name), null);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level;
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    @Override
    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    /**
     * Only swaps level and position and repoints the local client; Minecraft moves the entity
     * between levels.
     */
    public void teleportTo(ServerLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        Minecraft client = localClient();
        if (client != null) {
            client.level = level.clientView();
        }
    }

    /**
     * Gives the menu straight to the local client with no packet, and doesn't first close an open
     * menu as Minecraft does.
     */
    public void openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.createMenu(containerCounter, getInventory(), this);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        extraData.accept(buffer);
        Minecraft client = localClient();
        if (client != null) {
            client.openMenu(containerMenu.getType(), containerCounter, buffer, provider.getDisplayName());
        }
    }

    public Minecraft localClient() {
        Minecraft client = Minecraft.getInstance();
        return client != null && client.player != null && client.player.serverPlayer() == this ? client : null;
    }

    public void tick() {
        getInventory().tick();
        getCooldowns().tick();
        if (containerMenu != null && !containerMenu.stillValid(this)) {
            containerMenu = null;
            Minecraft client = localClient();
            if (client != null) {
                client.setScreen(null);
            }
        }
    }
}
