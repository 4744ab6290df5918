// Stand-in for the host's class, not the real API.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Reads UUID, creative mode and sneaking from a wrapped server player, unlike the real client
 * player, which keeps this state itself.
 */
public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ServerPlayer serverPlayer) {
        super(null, serverPlayer.getGameProfile(), serverPlayer.getInventory());
        this.serverPlayer = serverPlayer;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    @Override
    public Level level() {
        return Minecraft.getInstance().level;
    }

    @Override
    public UUID getUUID() {
        return serverPlayer.getUUID();
    }

    @Override
    public boolean isCreative() {
        return serverPlayer.isCreative();
    }

    @Override
    public boolean isShiftKeyDown() {
        return serverPlayer.isShiftKeyDown();
    }

    @Override
    public void setShiftKeyDown(boolean shiftKeyDown) {
        serverPlayer.setShiftKeyDown(shiftKeyDown);
    }
}
