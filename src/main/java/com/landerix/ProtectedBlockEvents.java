/*
 * Enforces protection on supported openable blocks on both logical sides. On the server, a
 * right-click tries lockpick, hammer, wrench, advanced-key toggle and key open in that order
 * before a secured block's interaction is refused. On the client, the same decisions are made from
 * ClientProtectedBlockCache, and attempts are forwarded through ModNetworking. Breaking, placing
 * and explosions wipe a position's stored protection and notify clients, logins and dimension
 * changes trigger a resync, and mining a protected block may be slowed. Lookups and clears go
 * through normalizeSecuredPos, so stored data and the cache are keyed by that normalized position.
 */
package com.landerix;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

@EventBusSubscriber(modid = LandeRix.MOD_ID)
public final class ProtectedBlockEvents {
    private ProtectedBlockEvents() {
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        BlockPos pos = event.getPos();
        BlockState state = event.getLevel().getBlockState(pos);
        // Clicks on anything other than a supported openable are left untouched on both sides.
        if (!ProtectedBlockUtils.isSupportedOpenable(state.getBlock())) {
            return;
        }

        // Server branch. Each tool handler reports whether it acted, and the first one that
        // consumes the action ends the event, so a lockpick takes precedence over a hammer and a
        // hammer over a wrench.
        if (event.getLevel() instanceof ServerLevel level) {
            InteractionResult lockpickResult = ProtectedBlockUtils.tryUseLockpick(level, event.getEntity(), event.getHand(), pos, state);
            if (lockpickResult.consumesAction()) {
                consumeToolAction(event);
                return;
            }
            InteractionResult hammerResult = ProtectedBlockUtils.tryToggleWithHammer(level, event.getEntity(), event.getHand(), pos, state);
            if (hammerResult.consumesAction()) {
                consumeToolAction(event);
                return;
            }
            InteractionResult wrenchResult = ProtectedBlockUtils.tryOpenConfigWithWrench(level, event.getEntity(), event.getHand(), pos, state);
            if (wrenchResult.consumesAction()) {
                consumeToolAction(event);
                return;
            }

            // The tool handlers above receive the clicked position, while the toggle and secured
            // checks below use the normalized one.
            BlockPos securedPos = ProtectedBlockUtils.normalizeSecuredPos(state, pos);
            // Only the main hand can toggle, and a sneaking hammer or wrench click is never
            // treated as a key toggle.
            if (!isSpecialToolAction(event)
                    && event.getHand() == InteractionHand.MAIN_HAND
                    && ProtectedBlockUtils.isAdvancedKeyToggle(level, event.getEntity(), event.getHand(), securedPos)) {
                ProtectedBlockUtils.handleAdvancedKeyToggle(level, event.getEntity(), event.getHand(), securedPos);
                consumeToolAction(event);
                return;
            }

            // A matching main-hand key returns without cancelling, so the vanilla interaction
            // still runs after handleSuccessfulVanillaKeyInteraction. Off-hand clicks and
            // non-matching items are refused, while a sneaking hammer or wrench click is exempt
            // even if its handler above did nothing.
            boolean secured = ProtectedBlockData.get(level.getServer()).isSecured(level, securedPos);
            if (secured && !isSpecialToolAction(event)) {
                if (event.getHand() == InteractionHand.MAIN_HAND
                        && ProtectedBlockUtils.isSuccessfulKeyOpen(level, event.getEntity(), event.getHand(), securedPos)) {
                    ProtectedBlockUtils.handleSuccessfulVanillaKeyInteraction(level, event.getEntity(), event.getHand(), securedPos);
                    return;
                }
                denyProtectedInteractionWithoutSwing(event);
            }
            // Unsecured blocks fall through to normal behaviour.
            return;
        }

        // Client branch. The cache is keyed by dimension id and normalized position, and
        // ClientSecuredInteractionGuard.shouldSend gates each packet for the clicked position and
        // hand.
        BlockPos securedPos = ProtectedBlockUtils.normalizeSecuredPos(state, pos);
        boolean secured = ClientProtectedBlockCache.isSecured(event.getLevel().dimension().location(), securedPos);
        // A sneaking main-hand lockpick click is always consumed locally, even on an unsecured
        // block, but a packet is sent only when the cache marks the block secured.
        if (isLockpickAction(event)) {
            if (secured && ClientSecuredInteractionGuard.shouldSend(pos, event.getHand())) {
                ModNetworking.sendLockpickAttempt(pos, event.getHand());
            }
            consumeToolAction(event);
            return;
        }
        // Here sneaking is checked explicitly before the cache is asked whether the held item
        // toggles this block; the toggle itself happens on the server.
        if (!isSpecialToolAction(event)
                && event.getHand() == InteractionHand.MAIN_HAND
                && event.getEntity().isShiftKeyDown()
                && ClientProtectedBlockCache.isAdvancedKeyToggle(
                event.getLevel().dimension().location(),
                securedPos,
                event.getEntity().getItemInHand(event.getHand()))) {
            if (ClientSecuredInteractionGuard.shouldSend(pos, event.getHand())) {
                ModNetworking.sendSecuredInteraction(pos, event.getHand());
            }
            consumeToolAction(event);
            return;
        }

        if (secured && !isSpecialToolAction(event)) {
            // A key the cache accepts lets the click through uncancelled, so the block opens
            // locally just as the server lets it open.
            boolean successfulKeyUse = event.getHand() == InteractionHand.MAIN_HAND
                    && ClientProtectedBlockCache.isSuccessfulKeyUse(
                    event.getLevel().dimension().location(),
                    securedPos,
                    event.getEntity().getItemInHand(event.getHand()));
            if (successfulKeyUse) {
                return;
            }
            // Refused main-hand clicks are still reported to the server; off-hand clicks are
            // denied without a packet.
            if (event.getHand() == InteractionHand.MAIN_HAND && ClientSecuredInteractionGuard.shouldSend(pos, event.getHand())) {
                ModNetworking.sendSecuredInteraction(pos, event.getHand());
            }
            denyProtectedInteractionWithoutSwing(event);
        }
    }

    @SubscribeEvent
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        BlockPos pos = event.getPos();
        // BreakEvent fires while the block is still present, so this state is the block being
        // broken.
        BlockState state = level.getBlockState(pos);
        if (!ProtectedBlockUtils.isSupportedOpenable(state.getBlock())) {
            return;
        }
        clearProtectedBlockEntry(level, pos, state);
    }

    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Placing a supported block clears any leftover entry at its normalized position.
        // Otherwise, if the placement replaced a supported block, the position is normalized with
        // the old state, because normalization depends on the state given.
        BlockState placedState = event.getPlacedBlock();
        if (ProtectedBlockUtils.isSupportedOpenable(placedState.getBlock())) {
            clearProtectedBlockEntry(level, event.getPos(), placedState);
            return;
        }
        BlockState replacedState = event.getBlockSnapshot().getState();
        if (ProtectedBlockUtils.isSupportedOpenable(replacedState.getBlock())) {
            clearProtectedBlockEntry(level, event.getPos(), replacedState);
        }
    }

    @SubscribeEvent
    public static void onBlocksPlaced(BlockEvent.EntityMultiPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        for (BlockSnapshot snapshot : event.getReplacedBlockSnapshots()) {
            // The level already holds the new block, so its current state is the placed state,
            // while the snapshot keeps what it replaced; each position is then handled like a
            // single placement.
            BlockState placedState = level.getBlockState(snapshot.getPos());
            if (ProtectedBlockUtils.isSupportedOpenable(placedState.getBlock())) {
                clearProtectedBlockEntry(level, snapshot.getPos(), placedState);
                continue;
            }
            BlockState replacedState = snapshot.getState();
            if (ProtectedBlockUtils.isSupportedOpenable(replacedState.getBlock())) {
                clearProtectedBlockEntry(level, snapshot.getPos(), replacedState);
            }
        }
    }

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Detonate fires before blocks are removed, so the level still holds each affected block's
        // state for the supported-block test.
        for (BlockPos pos : event.getAffectedBlocks()) {
            BlockState state = level.getBlockState(pos);
            if (ProtectedBlockUtils.isSupportedOpenable(state.getBlock())) {
                clearProtectedBlockEntry(level, pos, state);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Both a login and a dimension change call sendDimensionSync for the player.
        if (event.getEntity() instanceof ServerPlayer player) {
            ModNetworking.sendDimensionSync(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ModNetworking.sendDimensionSync(player);
        }
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // Queries without a position are ignored. The server asks ProtectedBlockUtils with the raw
        // position and state, while the client normalizes first and asks the cache.
        event.getPosition().ifPresent(pos -> {
            boolean shouldSlow;
            if (event.getEntity().level() instanceof ServerLevel level) {
                shouldSlow = ProtectedBlockUtils.shouldSlowBreak(level, event.getEntity(), pos, event.getState());
            } else {
                BlockPos securedPos = ProtectedBlockUtils.normalizeSecuredPos(event.getState(), pos);
                shouldSlow = ClientProtectedBlockCache.shouldSlowBreak(event.getEntity().level().dimension().location(), securedPos, event.getEntity());
            }

            if (shouldSlow) {
                // Slowed mining keeps a tenth of the speed, e.g. a speed of 6.0 becomes 0.6.
                event.setNewSpeed(event.getNewSpeed() * 0.10F);
            }
        });
    }

    /**
     * True only for a sneaking main-hand hammer or wrench click; such clicks skip the key logic
     * and the secured-block refusal.
     */
    private static boolean isSpecialToolAction(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return false;
        }
        if (!event.getEntity().isShiftKeyDown()) {
            return false;
        }

        ItemStack stack = event.getEntity().getItemInHand(event.getHand());
        return stack.is(ModItems.HAMMER.get())
                || stack.is(ModItems.WRENCH.get());
    }

    /**
     * Same shape as isSpecialToolAction but for the lockpick, and used only in the client branch;
     * the server relies on tryUseLockpick instead.
     */
    private static boolean isLockpickAction(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return false;
        }
        if (!event.getEntity().isShiftKeyDown()) {
            return false;
        }
        return event.getEntity().getItemInHand(event.getHand()).is(ModItems.LOCKPICK.get());
    }

    /**
     * Clears stored protection at the normalized position, then broadcasts an unsecured update and
     * WrenchBlockConfig.EMPTY for that position.
     */
    private static void clearProtectedBlockEntry(ServerLevel level, BlockPos pos, BlockState state) {
        BlockPos securedPos = ProtectedBlockUtils.normalizeSecuredPos(state, pos);
        ProtectedBlockData.get(level.getServer()).clearBlock(level, securedPos);
        ModNetworking.sendProtectedBlockUpdate(level, securedPos, false);
        ModNetworking.sendConfigUpdate(level, securedPos, WrenchBlockConfig.EMPTY);
    }

    /**
     * Cancels the click with SUCCESS, which swings the player's hand.
     */
    private static void consumeToolAction(PlayerInteractEvent.RightClickBlock event) {
        event.setUseBlock(TriState.FALSE);
        event.setUseItem(TriState.FALSE);
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /**
     * Same cancellation, but CONSUME_PARTIAL refuses the click without a hand swing.
     */
    private static void denyProtectedInteractionWithoutSwing(PlayerInteractEvent.RightClickBlock event) {
        event.setUseBlock(TriState.FALSE);
        event.setUseItem(TriState.FALSE);
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME_PARTIAL);
    }
}
