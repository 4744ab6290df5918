/*
 * Sorts blocks into protection categories and handles the server side of hammer, wrench, lockpick
 * and key use on protected blocks. Handlers map the clicked position to one canonical secured
 * position (the lower door half, or one half of a double chest). They then read and write secured
 * state and per-block config through ProtectedBlockData, and push changes to clients through
 * ModNetworking. Configured command lists run as server commands when a secured block is used with
 * or without its required item. A static per-player map filters out repeated secured interactions,
 * and saveConfig keeps players without configure rights from changing commands or the item-opens
 * flag.
 */
package com.landerix;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

/**
 * Static-only holder; the private constructor keeps it from being instantiated.
 */
public final class ProtectedBlockUtils {
    /**
     * Groups supported blocks so that message keys and type strings can be picked per group;
     * UNSUPPORTED marks blocks the tools ignore.
     */
    public enum BlockCategory {
        DOOR_LIKE,
        REDSTONE_CONTROL,
        UTILITY,
        CONTAINER,
        UNSUPPORTED
    }

    /**
     * Buttons, levers and other redstone inputs that count as REDSTONE_CONTROL in getCategory.
     */
    private static final Set<Block> REDSTONE_CONTROL_BLOCKS = Set.of(
            Blocks.STONE_BUTTON,
            Blocks.OAK_BUTTON,
            Blocks.SPRUCE_BUTTON,
            Blocks.BIRCH_BUTTON,
            Blocks.JUNGLE_BUTTON,
            Blocks.ACACIA_BUTTON,
            Blocks.CHERRY_BUTTON,
            Blocks.DARK_OAK_BUTTON,
            Blocks.MANGROVE_BUTTON,
            Blocks.BAMBOO_BUTTON,
            Blocks.CRIMSON_BUTTON,
            Blocks.WARPED_BUTTON,
            Blocks.POLISHED_BLACKSTONE_BUTTON,
            Blocks.LEVER,
            Blocks.DAYLIGHT_DETECTOR,
            Blocks.REPEATER,
            Blocks.COMPARATOR
    );
    /**
     * Workstations and interactive utility blocks, including the four cauldron variants, so a
     * cauldron stays supported whatever it holds.
     */
    private static final Set<Block> UTILITY_BLOCKS = Set.of(
            Blocks.CRAFTING_TABLE,
            Blocks.STONECUTTER,
            Blocks.FURNACE,
            Blocks.BLAST_FURNACE,
            Blocks.SMOKER,
            Blocks.LOOM,
            Blocks.ANVIL,
            Blocks.CHIPPED_ANVIL,
            Blocks.DAMAGED_ANVIL,
            Blocks.GRINDSTONE,
            Blocks.JUKEBOX,
            Blocks.NOTE_BLOCK,
            Blocks.COMPOSTER,
            Blocks.ENCHANTING_TABLE,
            Blocks.CAMPFIRE,
            Blocks.SOUL_CAMPFIRE,
            Blocks.CARTOGRAPHY_TABLE,
            Blocks.FLETCHING_TABLE,
            Blocks.SMITHING_TABLE,
            Blocks.BREWING_STAND,
            Blocks.CAULDRON,
            Blocks.WATER_CAULDRON,
            Blocks.LAVA_CAULDRON,
            Blocks.POWDER_SNOW_CAULDRON,
            Blocks.BELL,
            Blocks.BEACON,
            Blocks.LODESTONE,
            Blocks.BEE_NEST,
            Blocks.BEEHIVE,
            Blocks.DECORATED_POT,
            Blocks.CHISELED_BOOKSHELF,
            Blocks.LECTERN,
            Blocks.HOPPER,
            Blocks.CRAFTER,
            Blocks.DISPENSER,
            Blocks.DROPPER
    );
    /**
     * Barrels, chests and every shulker box colour, plus the undyed box, that count as CONTAINER.
     */
    private static final Set<Block> CONTAINER_BLOCKS = Set.of(
            Blocks.BARREL,
            Blocks.CHEST,
            Blocks.TRAPPED_CHEST,
            Blocks.SHULKER_BOX,
            Blocks.WHITE_SHULKER_BOX,
            Blocks.ORANGE_SHULKER_BOX,
            Blocks.MAGENTA_SHULKER_BOX,
            Blocks.LIGHT_BLUE_SHULKER_BOX,
            Blocks.YELLOW_SHULKER_BOX,
            Blocks.LIME_SHULKER_BOX,
            Blocks.PINK_SHULKER_BOX,
            Blocks.GRAY_SHULKER_BOX,
            Blocks.LIGHT_GRAY_SHULKER_BOX,
            Blocks.CYAN_SHULKER_BOX,
            Blocks.PURPLE_SHULKER_BOX,
            Blocks.BLUE_SHULKER_BOX,
            Blocks.BROWN_SHULKER_BOX,
            Blocks.GREEN_SHULKER_BOX,
            Blocks.RED_SHULKER_BOX,
            Blocks.BLACK_SHULKER_BOX
    );
    /**
     * Last debounced interaction per player UUID; each player has one entry, which is overwritten
     * on every accepted interaction.
     */
    private static final Map<UUID, LastSecuredInteraction> LAST_SECURED_INTERACTIONS = new HashMap<>();
    /**
     * With 0, only a repeat in the very same game tick is rejected, because the check is gameTime
     * - last.tick <= 0.
     */
    private static final int SECURED_INTERACTION_DEBOUNCE_TICKS = 0;

    private ProtectedBlockUtils() {
    }

    /**
     * Matches only door blocks, not trapdoors or fence gates.
     */
    public static boolean isDoor(Block block) {
        return block instanceof DoorBlock;
    }

    /**
     * True for every category except UNSUPPORTED, so utility blocks and containers count as well
     * as real openables.
     */
    public static boolean isSupportedOpenable(Block block) {
        return getCategory(block) != BlockCategory.UNSUPPORTED;
    }

    /**
     * Supported blocks can be secured except iron doors and iron trapdoors; the hammer reports
     * these as redstone-operated instead of toggling them.
     */
    public static boolean canSecure(BlockState state) {
        Block block = state.getBlock();
        if (!isSupportedOpenable(block)) {
            return false;
        }

        return block != Blocks.IRON_DOOR && block != Blocks.IRON_TRAPDOOR;
    }

    public static BlockCategory getCategory(BlockState state) {
        return getCategory(state.getBlock());
    }

    /**
     * Door, trapdoor and fence-gate classes are checked first by type, so every subclass counts as
     * DOOR_LIKE; the other categories need an exact match in their fixed sets.
     */
    public static BlockCategory getCategory(Block block) {
        if (block instanceof DoorBlock || block instanceof TrapDoorBlock || block instanceof FenceGateBlock) {
            return BlockCategory.DOOR_LIKE;
        }
        if (REDSTONE_CONTROL_BLOCKS.contains(block)) {
            return BlockCategory.REDSTONE_CONTROL;
        }
        if (UTILITY_BLOCKS.contains(block)) {
            return BlockCategory.UTILITY;
        }
        if (CONTAINER_BLOCKS.contains(block)) {
            return BlockCategory.CONTAINER;
        }
        return BlockCategory.UNSUPPORTED;
    }

    /**
     * Gives one key per physical block so that protection data is stored once. An upper door half
     * becomes the position below it. Single chests and all other blocks keep their own position.
     */
    public static BlockPos normalizeSecuredPos(BlockState state, BlockPos pos) {
        if (state.hasProperty(DoorBlock.HALF) && state.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER) {
            return pos.below();
        }
        // Both halves of a double chest map to the half with the smaller packed position.
        if (state.getBlock() instanceof ChestBlock
                && state.hasProperty(ChestBlock.TYPE)
                && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
            BlockPos connectedPos = pos.relative(ChestBlock.getConnectedDirection(state));
            // Both halves compare the same two packed longs, so whichever half is clicked, the
            // result is the same position.
            return connectedPos.asLong() < pos.asLong() ? connectedPos : pos;
        }
        return pos;
    }

    /**
     * Kept as a plain alias of normalizeSecuredPos; both always return the same position.
     */
    public static BlockPos normalizeLowerPos(BlockState state, BlockPos pos) {
        return normalizeSecuredPos(state, pos);
    }

    /**
     * The three door-like classes get their own names; every other block falls back to its
     * category's name, and UNSUPPORTED becomes "unknown".
     */
    public static String getOpenableType(BlockState state) {
        Block block = state.getBlock();
        if (block instanceof DoorBlock) {
            return "door";
        }
        if (block instanceof TrapDoorBlock) {
            return "trapdoor";
        }
        if (block instanceof FenceGateBlock) {
            return "fence_gate";
        }
        return switch (getCategory(state)) {
            case REDSTONE_CONTROL -> "redstone";
            case UTILITY -> "utility";
            case CONTAINER -> "container";
            case DOOR_LIKE -> "unknown";
            case UNSUPPORTED -> "unknown";
        };
    }

    /**
     * The hammer acts only on a sneaking main-hand click with the hammer item on a supported
     * block; anything else returns PASS so other handlers can try. Iron doors and trapdoors only
     * get a message. Otherwise the secured flag at the canonical position is flipped, after the
     * same key check the wrench uses.
     */
    public static InteractionResult tryToggleWithHammer(ServerLevel level, Player player, InteractionHand hand, BlockPos pos, BlockState clickedState) {
        if (!player.isShiftKeyDown() || hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }

        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(ModItems.HAMMER.get())) {
            return InteractionResult.PASS;
        }

        if (!isSupportedOpenable(clickedState.getBlock())) {
            return InteractionResult.PASS;
        }

        if (!canSecure(clickedState)) {
            sendLandeRixMessage(player, messageKey(clickedState, true, true));
            return InteractionResult.SUCCESS;
        }

        BlockPos securedPos = normalizeSecuredPos(clickedState, pos);
        ProtectedBlockData data = ProtectedBlockData.get(level.getServer());
        boolean secured = data.isSecured(level, securedPos);

        // Checked against the state before the flip, so only un-securing a secured block can need
        // the offhand key.
        if (!canUseToolOnSecuredBlock(player, level, securedPos, secured)) {
            sendLandeRixMessage(player, "landerix.message.no_permission");
            return InteractionResult.SUCCESS;
        }

        data.setSecured(level, securedPos, !secured);
        // Clients get the new secured flag. The config is also sent only when the block has just
        // become secured, so clients show its current settings.
        ModNetworking.sendProtectedBlockUpdate(level, securedPos, !secured);
        // The sound plays at the clicked position, not the canonical one, using the clicked
        // block's own place sound, volume and pitch.
        playHammerToggleSound(level, pos, clickedState);
        if (!secured) {
            ModNetworking.sendConfigUpdate(level, securedPos, data.getConfig(level, securedPos));
        }

        if (!player.isCreative()) {
            // Survival and adventure players lose one point of hammer durability per toggle;
            // creative players lose none.
            stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
        }

        // The old state is passed, so a block that was secured reports "released" and an open one
        // reports "secured".
        sendLandeRixMessage(player, messageKey(clickedState, secured, false));
        return InteractionResult.SUCCESS;
    }

    /**
     * Example: a door that was secured gives "landerix.message.released.door". With
     * alreadyRedstone set, doors get their own key and every other category shares
     * "landerix.message.already_redstone".
     */
    private static String messageKey(BlockState state, boolean currentlySecured, boolean alreadyRedstone) {
        BlockCategory category = getCategory(state);
        if (alreadyRedstone) {
            return category == BlockCategory.DOOR_LIKE
                    ? "landerix.message.already_redstone.door"
                    : "landerix.message.already_redstone";
        }

        String action = currentlySecured ? "released" : "secured";
        return switch (category) {
            case DOOR_LIKE -> "landerix.message." + action + ".door";
            case REDSTONE_CONTROL -> "landerix.message." + action + ".redstone";
            case UTILITY -> "landerix.message." + action + ".utility";
            case CONTAINER -> "landerix.message." + action + ".container";
            case UNSUPPORTED -> "landerix.message." + action;
        };
    }

    private static void playHammerToggleSound(ServerLevel level, BlockPos pos, BlockState state) {
        var soundType = state.getSoundType();
        level.playSound(null, pos, soundType.getPlaceSound(), SoundSource.BLOCKS, soundType.getVolume(), soundType.getPitch());
    }

    /**
     * Opens the config menu for the canonical position under the same sneak, main-hand, wrench and
     * supported-block gates as the hammer. A player who is not a ServerPlayer still gets SUCCESS,
     * but no menu opens.
     */
    public static InteractionResult tryOpenConfigWithWrench(ServerLevel level, Player player, InteractionHand hand, BlockPos pos, BlockState clickedState) {
        if (!player.isShiftKeyDown() || hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }

        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(ModItems.WRENCH.get())) {
            return InteractionResult.PASS;
        }

        if (!isSupportedOpenable(clickedState.getBlock())) {
            return InteractionResult.PASS;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            BlockPos securedPos = normalizeSecuredPos(clickedState, pos);
            ProtectedBlockData data = ProtectedBlockData.get(level.getServer());
            boolean secured = data.isSecured(level, securedPos);
            if (!canUseToolOnSecuredBlock(player, level, securedPos, secured)) {
                sendLandeRixMessage(player, "landerix.message.no_permission");
                return InteractionResult.SUCCESS;
            }

            WrenchBlockConfig config = data.getConfig(level, securedPos);

            // Only players with configure rights see the command sections; the same flag goes to
            // the menu and to the client buffer.
            boolean showCommandSections = canConfigure(serverPlayer);
            serverPlayer.openMenu(
                    new SimpleMenuProvider(
                            (containerId, inventory, ignored) -> new WrenchConfigMenu(containerId, inventory, securedPos, config, showCommandSections),
                            Component.translatable("screen.landerix.config.title")
                    ),
                    buffer -> {
                        // The extra menu data is position, then config, then the flag; whatever
                        // reads this buffer must read them in that order.
                        buffer.writeBlockPos(securedPos);
                        config.write(buffer);
                        buffer.writeBoolean(showCommandSections);
                    }
            );
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.SUCCESS;
    }

    /**
     * A lockpick attempt on a secured block costs one lockpick and sets a 14-tick cooldown, and
     * may un-secure the block. Unsecured blocks, an active cooldown or a debounced repeat return
     * SUCCESS with no effect, so the click is still used up.
     */
    public static InteractionResult tryUseLockpick(ServerLevel level, Player player, InteractionHand hand, BlockPos pos, BlockState clickedState) {
        if (!player.isShiftKeyDown() || hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }

        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(ModItems.LOCKPICK.get())) {
            return InteractionResult.PASS;
        }

        if (!isSupportedOpenable(clickedState.getBlock())) {
            return InteractionResult.PASS;
        }

        BlockPos securedPos = normalizeSecuredPos(clickedState, pos);
        ProtectedBlockData data = ProtectedBlockData.get(level.getServer());
        if (!data.isSecured(level, securedPos)) {
            return InteractionResult.SUCCESS;
        }

        if (player.getCooldowns().isOnCooldown(ModItems.LOCKPICK.get())) {
            return InteractionResult.SUCCESS;
        }
        if (player instanceof ServerPlayer serverPlayer
                && !shouldProcessSecuredInteraction(serverPlayer, securedPos, hand)) {
            return InteractionResult.SUCCESS;
        }

        player.getCooldowns().addCooldown(ModItems.LOCKPICK.get(), 14);
        float breakPitch = 0.9F + level.getRandom().nextFloat() * 0.2F;
        level.playSound(null, securedPos, SoundEvents.CHAIN_PLACE, SoundSource.BLOCKS, 0.85F, breakPitch);

        // In survival the item is shrunk on every attempt, whether or not it succeeds; the
        // broken-item callback runs first so its effects play.
        if (!player.isCreative()) {
            player.onEquippedItemBroken(stack.getItem(), LivingEntity.getSlotForHand(hand));
            stack.shrink(1);
        }

        // Success chance is rolled between 5% and 20% per attempt.
        float successChance = (5 + level.getRandom().nextInt(16)) / 100.0F;
        // Example: nextInt(16) returns 7, so the chance is 12/100 = 0.12, and a float roll below
        // 0.12 unlocks the block.
        if (level.getRandom().nextFloat() < successChance) {
            float successPitch = 1.6F + level.getRandom().nextFloat() * 0.5F;
            level.playSound(null, securedPos, SoundEvents.ZOMBIE_ATTACK_IRON_DOOR, SoundSource.AMBIENT, 1.1F, successPitch);
            // On success the block is un-secured and both the secured flag and the current config
            // are sent to clients.
            data.setSecured(level, securedPos, false);
            ModNetworking.sendProtectedBlockUpdate(level, securedPos, false);
            ModNetworking.sendConfigUpdate(level, securedPos, data.getConfig(level, securedPos));
        }

        return InteractionResult.SUCCESS;
    }

    /**
     * Entry point given a clicked position: it reads the block state there and reports whether the
     * lockpick logic used up the click. PASS results give false; SUCCESS gives true.
     */
    public static boolean handleLockpickAttempt(ServerPlayer player, BlockPos clickedPos, InteractionHand hand) {
        if (!(player.level() instanceof ServerLevel level)) {
            return false;
        }
        if (hand != InteractionHand.MAIN_HAND) {
            return false;
        }

        BlockState clickedState = level.getBlockState(clickedPos);
        return tryUseLockpick(level, player, hand, clickedPos, clickedState).consumesAction();
    }

    /**
     * Returns true when the click was handled here. A sneaking click with the matching item on an
     * advanced-key block toggles protection whether or not the block is secured. Otherwise
     * unsecured blocks return false, and secured blocks run one of the two command lists.
     */
    public static boolean handleSecuredInteraction(ServerPlayer player, BlockPos clickedPos, InteractionHand hand) {
        if (!(player.level() instanceof ServerLevel level)) {
            return false;
        }
        if (hand != InteractionHand.MAIN_HAND) {
            return false;
        }

        BlockState clickedState = level.getBlockState(clickedPos);
        if (!isSupportedOpenable(clickedState.getBlock())) {
            return false;
        }

        BlockPos securedPos = normalizeSecuredPos(clickedState, clickedPos);
        ProtectedBlockData data = ProtectedBlockData.get(level.getServer());
        WrenchBlockConfig config = data.getConfig(level, securedPos);

        ItemStack heldItem = player.getItemInHand(hand);

        if (config.advancedKey() && config.matchesRequiredItem(heldItem) && player.isShiftKeyDown()) {
            // A debounced repeat still returns true, so the click counts as handled without
            // running commands or toggling again.
            if (!shouldProcessSecuredInteraction(player, securedPos, hand)) {
                return true;
            }
            // Commands run before the toggle, so they see the block's protection state as it was
            // before the click.
            executeCommands(level, player, securedPos, config.commandsWithItem());
            toggleProtectionWithAdvancedKey(level, securedPos, config, player);
            return true;
        }

        if (!data.isSecured(level, securedPos)) {
            return false;
        }

        // On advanced-key blocks a click without sneaking always runs the no-item commands, even
        // when the held item matches.
        if (config.advancedKey()) {
            executeCommands(level, player, securedPos, config.commandsWithoutItem());
        } else if (config.matchesRequiredItem(heldItem)) {
            executeCommands(level, player, securedPos, config.commandsWithItem());
        } else {
            executeCommands(level, player, securedPos, config.commandsWithoutItem());
        }
        return true;
    }

    /**
     * True only for non-advanced blocks whose config lets the item open them and whose required
     * item is in the main hand. Advanced-key blocks open only through the sneak toggle.
     */
    public static boolean isSuccessfulKeyOpen(ServerLevel level, Player player, InteractionHand hand, BlockPos securedPos) {
        if (hand != InteractionHand.MAIN_HAND) {
            return false;
        }
        WrenchBlockConfig config = ProtectedBlockData.get(level.getServer()).getConfig(level, securedPos);
        return !config.advancedKey()
                && config.itemOpens()
                && config.matchesRequiredItem(player.getItemInHand(hand));
    }

    /**
     * Needs a sneaking main-hand click with the required item on a block set to advanced-key mode;
     * it does not check whether the block is secured.
     */
    public static boolean isAdvancedKeyToggle(ServerLevel level, Player player, InteractionHand hand, BlockPos securedPos) {
        if (hand != InteractionHand.MAIN_HAND || !player.isShiftKeyDown()) {
            return false;
        }
        WrenchBlockConfig config = ProtectedBlockData.get(level.getServer()).getConfig(level, securedPos);
        return config.advancedKey() && config.matchesRequiredItem(player.getItemInHand(hand));
    }

    /**
     * Runs the with-item commands after a successful key open. The debounce is checked before the
     * config is read, so a rejected repeat skips both.
     */
    public static void handleSuccessfulVanillaKeyInteraction(ServerLevel level, Player player, InteractionHand hand, BlockPos securedPos) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        if (hand != InteractionHand.MAIN_HAND) {
            return;
        }
        if (!shouldProcessSecuredInteraction(serverPlayer, securedPos, hand)) {
            return;
        }
        WrenchBlockConfig config = ProtectedBlockData.get(level.getServer()).getConfig(level, securedPos);
        if (!config.advancedKey() && config.itemOpens() && config.matchesRequiredItem(player.getItemInHand(hand))) {
            executeCommands(level, serverPlayer, securedPos, config.commandsWithItem());
        }
    }

    /**
     * Unlike handleSecuredInteraction, this checks the item before the debounce, so a non-matching
     * click never updates the debounce map.
     */
    public static void handleAdvancedKeyToggle(ServerLevel level, Player player, InteractionHand hand, BlockPos securedPos) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        if (hand != InteractionHand.MAIN_HAND) {
            return;
        }
        WrenchBlockConfig config = ProtectedBlockData.get(level.getServer()).getConfig(level, securedPos);
        if (config.advancedKey() && config.matchesRequiredItem(player.getItemInHand(hand))) {
            if (!shouldProcessSecuredInteraction(serverPlayer, securedPos, hand)) {
                return;
            }
            executeCommands(level, serverPlayer, securedPos, config.commandsWithItem());
            toggleProtectionWithAdvancedKey(level, securedPos, config, player);
        }
    }

    /**
     * Returns null when the player is not in a ServerLevel, the block is unsupported, or the
     * player is more than 8 blocks (64 squared) from the block's centre. Otherwise it stores a
     * cleaned config at the canonical position and returns both.
     */
    public static SavedConfig saveConfig(ServerPlayer player, BlockPos securedPos, WrenchBlockConfig config) {
        if (!(player.level() instanceof ServerLevel level)) {
            return null;
        }
        BlockState state = level.getBlockState(securedPos);
        if (!isSupportedOpenable(state.getBlock())) {
            return null;
        }

        BlockPos normalizedPos = normalizeSecuredPos(state, securedPos);
        if (player.distanceToSqr(
                normalizedPos.getX() + 0.5,
                normalizedPos.getY() + 0.5,
                normalizedPos.getZ() + 0.5
        ) > 64.0) {
            return null;
        }

        ProtectedBlockData data = ProtectedBlockData.get(level.getServer());
        WrenchBlockConfig existing = data.getConfig(level, normalizedPos);
        // A blacklisted item cannot become the key; the previously stored required item is kept
        // instead.
        ItemStack requiredItem = ModItems.isConfigKeyBlacklisted(config.requiredItem())
                ? existing.requiredItem()
                : config.requiredItem();
        if (KeyItem.isKey(requiredItem)) {
            KeyItem.ensureKeyId(requiredItem);
        }

        // Players without configure rights keep the existing commands and item-opens flag.
        WrenchBlockConfig sanitizedConfig = config;
        // In both branches keyUnlocked is taken from the stored config, so saving from the menu
        // never changes it.
        if (!canConfigure(player)) {
            sanitizedConfig = new WrenchBlockConfig(
                    existing.commandsWithoutItem(),
                    existing.commandsWithItem(),
                    requiredItem,
                    existing.itemOpens(),
                    config.advancedKey(),
                    config.unbreakable(),
                    existing.keyUnlocked()
            );
        } else {
            sanitizedConfig = new WrenchBlockConfig(
                    config.commandsWithoutItem(),
                    config.commandsWithItem(),
                    requiredItem,
                    config.itemOpens(),
                    config.advancedKey(),
                    config.unbreakable(),
                    existing.keyUnlocked()
            );
        }

        data.setConfig(level, normalizedPos, sanitizedConfig);
        return new SavedConfig(normalizedPos, sanitizedConfig);
    }

    /**
     * Needs both creative mode and permission level 4; either alone is not enough.
     */
    public static boolean canConfigure(ServerPlayer player) {
        return player.isCreative() && player.hasPermissions(4);
    }

    /**
     * Commands run as the server at the block's centre, with the player as the executing entity,
     * permission level 4 and output hidden.
     */
    private static void executeCommands(ServerLevel level, ServerPlayer player, BlockPos pos, Iterable<String> commands) {
        CommandSourceStack source = level.getServer()
                .createCommandSourceStack()
                .withLevel(level)
                .withPosition(Vec3.atCenterOf(pos))
                .withEntity(player)
                .withPermission(4)
                .withSuppressedOutput();

        for (String rawCommand : commands) {
            // Null and blank entries are skipped; one leading slash is removed, since the
            // dispatcher takes commands without it.
            String command = rawCommand == null ? "" : rawCommand.trim();
            if (command.isEmpty()) {
                continue;
            }
            if (command.startsWith("/")) {
                command = command.substring(1);
            }

            // Every "@player" is replaced by the clicking player's profile name. For example, "
            // /say hi @player " becomes "say hi " followed by the name.
            command = command.replace("@player", player.getGameProfile().getName());
            level.getServer().getCommands().performPrefixedCommand(source, command);
        }
    }

    /**
     * True only for a non-creative player on a secured block marked unbreakable who holds the
     * required key in neither hand.
     */
    public static boolean shouldSlowBreak(ServerLevel level, Player player, BlockPos pos, BlockState state) {
        if (player.isCreative()) {
            return false;
        }

        BlockPos securedPos = normalizeSecuredPos(state, pos);
        ProtectedBlockData data = ProtectedBlockData.get(level.getServer());
        if (!data.isSecured(level, securedPos)) {
            return false;
        }

        WrenchBlockConfig config = data.getConfig(level, securedPos);
        if (!config.unbreakable()) {
            return false;
        }

        return !matchesKeyInEitherHand(player, config);
    }

    // On a secured block, survival players need the required key in the offhand to use a tool.
    private static boolean canUseToolOnSecuredBlock(Player player, ServerLevel level, BlockPos securedPos, boolean secured) {
        // When no required item is set, any survival player may use tools on the secured block.
        if (!secured || player.isCreative()) {
            return true;
        }

        WrenchBlockConfig config = ProtectedBlockData.get(level.getServer()).getConfig(level, securedPos);
        return !config.hasRequiredItem() || config.matchesRequiredItem(player.getOffhandItem());
    }

    /**
     * Either hand counts here, unlike tool use, which checks only the offhand.
     */
    private static boolean matchesKeyInEitherHand(Player player, WrenchBlockConfig config) {
        return config.matchesRequiredItem(player.getMainHandItem()) || config.matchesRequiredItem(player.getOffhandItem());
    }

    /**
     * Flips the current stored flag rather than forcing a value. It sends the config it was given,
     * not a fresh read, and shows a message only when the server option is on: "unlocked" if the
     * block was secured.
     */
    private static void toggleProtectionWithAdvancedKey(ServerLevel level, BlockPos securedPos, WrenchBlockConfig config, Player player) {
        ProtectedBlockData data = ProtectedBlockData.get(level.getServer());
        boolean wasSecured = data.isSecured(level, securedPos);
        boolean nowSecured = !wasSecured;
        data.setSecured(level, securedPos, nowSecured);
        ModNetworking.sendProtectedBlockUpdate(level, securedPos, nowSecured);
        ModNetworking.sendConfigUpdate(level, securedPos, config);
        if (LandeRixConfig.SERVER.showAdvancedKeyMessages.get()) {
            sendLandeRixMessage(player, wasSecured
                    ? "landerix.message.key_unlocked"
                    : "landerix.message.key_locked");
        }
    }

    // Ignores a repeated interaction by the same player, hand and position within the debounce window.
    private static boolean shouldProcessSecuredInteraction(ServerPlayer player, BlockPos clickedPos, InteractionHand hand) {
        // Example: the last accepted click by this hand on this position was at tick 100. Another
        // at tick 100 gives 0 <= 0 and is rejected, while tick 101 gives 1 and is accepted.
        long gameTime = player.serverLevel().getGameTime();
        UUID id = player.getUUID();
        LastSecuredInteraction last = LAST_SECURED_INTERACTIONS.get(id);
        if (last != null
                && last.hand == hand
                && last.pos.equals(clickedPos)
                && gameTime - last.tick <= SECURED_INTERACTION_DEBOUNCE_TICKS) {
            return false;
        }
        // The position is stored as an immutable copy, so later changes to a mutable position
        // passed in cannot alter the stored entry.
        LAST_SECURED_INTERACTIONS.put(id, new LastSecuredInteraction(clickedPos.immutable(), hand, gameTime));
        return true;
    }

    /**
     * Builds a gold translated prefix, a space and the gray translated message; false sends it to
     * chat, not the action bar.
     */
    private static void sendLandeRixMessage(Player player, String messageKey) {
        MutableComponent message = Component.translatable("landerix.message.prefix")
                .withStyle(ChatFormatting.GOLD)
                .append(Component.literal(" "))
                .append(Component.translatable(messageKey).withStyle(ChatFormatting.GRAY));
        player.displayClientMessage(message, false);
    }

    /**
     * Holds the canonical position and the cleaned config that were actually stored.
     */
    public record SavedConfig(BlockPos pos, WrenchBlockConfig config) {
    }

    /**
     * One debounce entry: the position clicked, the hand used and the game tick of the accepted
     * interaction.
     */
    private record LastSecuredInteraction(BlockPos pos, InteractionHand hand, long tick) {
    }
}
