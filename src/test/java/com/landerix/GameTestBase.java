package com.landerix;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import standin.Launcher;

/**
 * Boots the mod through the stand-in launcher and starts a fresh server and world for each test,
 * with the local client's player logged in at (0.5, 64, 0.5).
 */
abstract class GameTestBase {
    /**
     * JUnit gives each test its own temporary folder and deletes it afterwards.
     */
    @TempDir
    Path worldFolder;
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;
    Minecraft client;

    @BeforeEach
    void startServer() {
        server = Launcher.startServer(worldFolder);
        level = server.overworld();
        // Relies on the local player being the only one logged in.
        player = server.getPlayers().get(0);
        client = Minecraft.getInstance();
    }

    @AfterEach
    void stopServer() {
        // Stopping after each test lets the next one boot a fresh world.
        Launcher.stopServer();
    }

    BlockPos place(Block block, int x, int y, int z) {
        return place(block.defaultBlockState(), new BlockPos(x, y, z));
    }

    BlockPos place(BlockState state, BlockPos pos) {
        // Flag 3 updates neighbours and sends the change to clients.
        level.setBlock(pos, state, 3);
        return pos;
    }

    /** Places both halves of a door and returns the lower one. */
    BlockPos placeDoor(Block door, int x, int y, int z) {
        BlockPos lower = place(door, x, y, z);
        // setBlock places only one block, so the upper half is set by hand as placing the item
        // would.
        place(door.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER), lower.above());
        return lower;
    }

    ItemStack hold(ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** A main-hand right click as the game posts it; the client player's click runs the client branch. */
    PlayerInteractEvent.RightClickBlock click(Player who, BlockPos pos) {
        // Returns the posted event so tests can read its cancellation state and result.
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(who, InteractionHand.MAIN_HAND, pos));
    }

    ProtectedBlockData data() {
        return ProtectedBlockData.get(server);
    }

    List<String> commands() {
        return server.getCommands().performed().stream().map(Commands.Performed::command).toList();
    }

    String lastMessage() {
        // Throws on an empty message list; call only after something was sent to the player.
        return player.messages.get(player.messages.size() - 1).getString();
    }
}
