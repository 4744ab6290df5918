/*
 * Drives the mod's networking and wrench screen end to end on a running server and client. Blocks
 * are secured or configured through server data or simulated clicks, and each test then checks
 * what reached the client side: the protected-block cache, the wrench menu and screen, and the
 * commands the server ran. Saves are sent through the same payload the screen uses, so each one
 * passes the server's checks on permission, game mode, reach, key-item rules and server-only
 * fields. Steps inside a test build on the ones before them, so their order matters.
 */
package com.landerix;

import static com.landerix.ClientProtectedBlockCache.isAdvancedKeyToggle;
import static com.landerix.ClientProtectedBlockCache.isSecured;
import static com.landerix.ClientProtectedBlockCache.isSuccessfulKeyUse;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class ClientNetworkTest extends GameTestBase {
    /**
     * Dimension id passed to the client cache lookups, which take a dimension id together with a
     * position.
     */
    private static final ResourceLocation OW = Level.OVERWORLD.location();

    private static ItemStack stick() {
        return new ItemStack(Items.STICK);
    }

    /**
     * The seventh flag, read back as keyUnlocked in the round-trip test, is always false in
     * configs built here.
     */
    private static WrenchBlockConfig config(List<String> without, List<String> with, ItemStack item, boolean opens,
                                            boolean advanced, boolean unbreakable) {
        return new WrenchBlockConfig(without, with, item, opens, advanced, unbreakable, false);
    }

    /** Stores the config, then secures the block with a sneaking hammer click as a survival player would. */
    private BlockPos secure(BlockPos pos, WrenchBlockConfig config) {
        data().setConfig(level, pos, config);
        hold(new ItemStack(ModItems.HAMMER.get()));
        player.setShiftKeyDown(true);
        click(player, pos);
        // Cleared again so later clicks in the same test run as plain uses; a test that needs a
        // sneaking key use sets the flag itself.
        player.setShiftKeyDown(false);
        return pos;
    }

    /** Opens the wrench screen on the block, as a client does before it sends save_config. */
    private void openWrench(BlockPos pos) {
        hold(new ItemStack(ModItems.WRENCH.get()));
        player.setShiftKeyDown(true);
        click(player, pos);
        player.setShiftKeyDown(false);
    }

    private void save(BlockPos pos, WrenchBlockConfig config) {
        PacketDistributor.sendToServer(new ModNetworking.SaveConfigPayload(pos, config));
    }

    private WrenchBlockConfig stored(BlockPos pos) {
        return data().getConfig(level, pos);
    }

    private void press(WrenchConfigScreen screen, AbstractWidget widget) {
        // Left button (0) one pixel inside the widget's top-left corner, which hits the widget
        // without knowing its size.
        screen.mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
    }

    private void clickGhostSlot(WrenchConfigScreen screen, ItemStack carried) {
        screen.getMenu().setCarried(carried);
        // The carried stack set on the menu takes the place of an item on the player's cursor; the
        // ghost slot is hit at offset (29, 139) from the screen's origin.
        screen.mouseClicked(screen.getGuiLeft() + 29, screen.getGuiTop() + 139, 0);
    }

    @Test
    void serverChangesAndSyncsReachTheClientCache() {
        BlockPos door = placeDoor(Blocks.OAK_DOOR, 2, 64, 0);
        // Only the upper half is secured, yet the cache reports the lower half as secured.
        secure(door.above(), WrenchBlockConfig.EMPTY);
        assertTrue(isSecured(OW, door));
        // Opened as a client would before sending save_config; the saved config makes the stick
        // the required item with itemOpens on, which the cache then reports as a successful key
        // use.
        openWrench(door);
        save(door, config(List.of(), List.of(), stick(), true, false, false));
        assertTrue(isSuccessfulKeyUse(OW, door, stick()));
        // Breaking the door clears it from both cache checks.
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, door, level.getBlockState(door), player));
        assertFalse(isSecured(OW, door));
        assertFalse(isSuccessfulKeyUse(OW, door, stick()));

        BlockPos known = place(Blocks.BARREL, 3, 64, 0);
        BlockPos unheard = place(Blocks.CHEST, 4, 64, 0);
        secure(known, WrenchBlockConfig.EMPTY);
        // known was synced as secured and is then unsecured in the server data directly, while
        // unheard is secured there directly; the login event must bring the cache in line in both
        // directions.
        data().setSecured(level, known, false);
        data().setSecured(level, unheard, true);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertFalse(isSecured(OW, known));
        assertTrue(isSecured(OW, unheard));

        // A dimension change must sync the new dimension's entries, which are looked up under the
        // nether's own id.
        ServerLevel nether = server.getLevel(Level.NETHER);
        BlockPos inNether = new BlockPos(1, 70, 0);
        nether.setBlock(inNether, Blocks.BARREL.defaultBlockState(), 3);
        data().setSecured(nether, inNether, true);
        player.teleportTo(nether, 0.5, 70, 0.5);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, Level.OVERWORLD, Level.NETHER));
        assertTrue(isSecured(Level.NETHER.location(), inNether));
    }

    @Test
    void clientDeniesSecuredBlockAndReportsOncePerPress() {
        // itemOpens is false, so even the right item will not let this door open.
        BlockPos door = secure(placeDoor(Blocks.OAK_DOOR, 2, 64, 0),
                config(List.of("say without"), List.of("/say with @player"), stick(), false, false, false));
        hold(ItemStack.EMPTY);
        // The use key stays down across the next two clicks, so they count as one press.
        client.options.keyUse.setDown(true);
        PlayerInteractEvent.RightClickBlock denied = click(client.player, door.above());
        assertTrue(denied.isCanceled());
        // The denied click is cancelled with CONSUME_PARTIAL rather than passed on.
        assertEquals(InteractionResult.CONSUME_PARTIAL, denied.getCancellationResult());
        // A tick with the key still down does not reset the guard, so the second click sends
        // nothing and only one without-item command runs.
        client.tick();
        click(client.player, door.above());
        assertEquals(List.of("say without"), commands());

        // Releasing the key and ticking resets the guard, as the client tick hook does whenever
        // use is not down.
        client.options.keyUse.setDown(false);
        client.tick();
        hold(stick());
        assertTrue(click(client.player, door.above()).isCanceled());
        // With the required stick held the with-item command runs, its leading slash dropped and
        // @player replaced by the player's name; the click is still cancelled because itemOpens is
        // false.
        assertEquals(List.of("say without", "say with Dev"), commands());
    }

    @Test
    void clientLetsAcceptedKeyPassAndSendsSneakingKeyAndLockpick() {
        BlockPos opens = secure(place(Blocks.BARREL, 2, 64, 0), config(List.of(), List.of("say open"), stick(), true, false, false));
        BlockPos advanced = secure(place(Blocks.BARREL, 3, 64, 0),
                config(List.of("say locked"), List.of("say toggle"), stick(), true, true, false));
        hold(stick());
        // itemOpens is on, so holding the required stick lets the click through uncancelled.
        assertFalse(click(client.player, opens).isCanceled());
        // On an advanced block a plain click with the right item is still denied and runs the
        // without-item command.
        assertEquals(InteractionResult.CONSUME_PARTIAL, click(client.player, advanced).getCancellationResult());
        assertEquals(List.of("say locked"), commands());

        // A tick with the use key up resets the guard, so the sneaking click below can send again.
        client.tick();
        player.setShiftKeyDown(true);
        // Sneaking with the right key on an advanced block toggles it: the with-item command runs
        // and the block is unsecured in both the server data and the client cache.
        assertEquals(InteractionResult.SUCCESS, click(client.player, advanced).getCancellationResult());
        assertEquals(List.of("say locked", "say toggle"), commands());
        assertFalse(data().isSecured(level, advanced));
        assertFalse(isSecured(OW, advanced));

        // A lockpick succeeds on the secured opens barrel and uses up one of the two picks.
        hold(new ItemStack(ModItems.LOCKPICK.get(), 2));
        assertEquals(InteractionResult.SUCCESS, click(client.player, opens).getCancellationResult());
        assertEquals(1, player.getMainHandItem().getCount());
    }

    @Test
    void clientBreakSpeedFallsToTenPercentFromCache() {
        BlockPos door = secure(placeDoor(Blocks.OAK_DOOR, 2, 64, 0), config(List.of(), List.of(), stick(), true, false, true));
        // Unbreakable block: the 2.0 base speed drops to 0.2, ten percent, read from the client
        // cache on the upper half.
        PlayerEvent.BreakSpeed slowed = NeoForge.EVENT_BUS.post(
                new PlayerEvent.BreakSpeed(client.player, level.getBlockState(door.above()), 2.0F, door.above()));
        assertEquals(0.2F, slowed.getNewSpeed(), 1e-6);
        // With the required stick in the offhand the slowdown is lifted, here checked on the lower
        // half.
        player.setItemInHand(InteractionHand.OFF_HAND, stick());
        assertEquals(2.0F, NeoForge.EVENT_BUS.post(
                new PlayerEvent.BreakSpeed(client.player, level.getBlockState(door), 2.0F, door)).getNewSpeed());
    }

    @Test
    void wrenchOpensScreenWhoseEditsSaveTheConfig() {
        // Creative mode and permission level 4 together unlock the command sections and the full
        // edits; the save test below shows that either one alone is not enough.
        player.setGameMode(GameType.CREATIVE);
        player.setPermissionLevel(4);
        ItemStack key = new ItemStack(ModItems.KEY.get());
        // The key gets an id up front, since a required key item is matched by its id.
        KeyItem.ensureKeyId(key);
        BlockPos pos = place(Blocks.BARREL, 2, 64, 0);
        WrenchBlockConfig initial = new WrenchBlockConfig(List.of("say a"), List.of("say b"), key, true, false, false, true);
        data().setConfig(level, pos, initial);
        openWrench(pos);

        assertInstanceOf(WrenchConfigMenu.class, player.containerMenu);
        WrenchConfigScreen screen = assertInstanceOf(WrenchConfigScreen.class, client.screen);
        assertEquals(pos, screen.getMenu().targetPos());
        // The screen's config was rebuilt from the menu buffer, so it is compared through save();
        // assertSame then shows that opening left the stored instance untouched.
        assertEquals(initial.save(server.registryAccess()), screen.getMenu().initialConfig().save(server.registryAccess()));
        assertSame(initial, stored(pos));
        List<AbstractWidget> widgets = screen.children();
        // Thirteen children with command sections shown; the indices below rely on their order: 0
        // and 1 are the first fields of the two command lists, and 10 to 12 are the three toggles.
        assertEquals(13, widgets.size());

        press(screen, widgets.get(0));
        // Each typed character is saved at once, with no separate save step.
        screen.charTyped('!', 0);
        assertEquals("say a!", stored(pos).commandsWithoutItem().get(0));
        press(screen, widgets.get(1));
        screen.charTyped('?', 0);
        assertEquals("say b?", stored(pos).commandsWithItem().get(0));
        // Re-running init rebuilds the widgets with the edited text, so '#' is appended to 'say
        // a!' and not to the original 'say a'.
        screen.init(client, 640, 360);
        widgets = screen.children();
        press(screen, widgets.get(0));
        screen.charTyped('#', 0);
        assertEquals(List.of("say a!#", "say b?"),
                List.of(stored(pos).commandsWithoutItem().get(0), stored(pos).commandsWithItem().get(0)));
        // Each toggle flips one flag and saves at once.
        press(screen, widgets.get(10));
        assertFalse(stored(pos).itemOpens());
        press(screen, widgets.get(11));
        assertTrue(stored(pos).advancedKey());
        press(screen, widgets.get(12));
        assertTrue(stored(pos).unbreakable());
        // A cursor stack of five sticks sets the required item to a single stick.
        clickGhostSlot(screen, new ItemStack(Items.STICK, 5));
        assertTrue(stored(pos).requiredItem().is(Items.STICK));
        assertEquals(1, stored(pos).requiredItem().getCount());
        WrenchBlockConfig withStick = stored(pos);
        // A hammer is not accepted as a key item, so the click leaves the very same config
        // instance stored.
        clickGhostSlot(screen, new ItemStack(ModItems.HAMMER.get()));
        assertSame(withStick, stored(pos));
        screen.render(new GuiGraphics(), screen.getGuiLeft() + 29, screen.getGuiTop() + 139, 0);
        // An empty cursor clears the required item; the final config holds every edit and keeps
        // keyUnlocked true from the initial config.
        clickGhostSlot(screen, ItemStack.EMPTY);
        assertEquals(new WrenchBlockConfig(List.of("say a!#"), List.of("say b?"), ItemStack.EMPTY, false, true, true, true), stored(pos));
        screen.render(new GuiGraphics(), 0, 0, 0);
    }

    @Test
    void wrenchWithoutRightsHidesCommandsAndNeedsOffhandKey() {
        // The player is in survival with no permission, and the block requires a stick.
        BlockPos pos = secure(place(Blocks.BARREL, 2, 64, 0), config(List.of("say a"), List.of(), stick(), true, false, false));
        openWrench(pos);
        // Without the key item in the offhand no screen opens, and the player is told why.
        assertNull(client.screen);
        assertEquals("[LandeRix] You need this block's key item in your offhand.", lastMessage());

        player.setItemInHand(InteractionHand.OFF_HAND, stick());
        openWrench(pos);
        WrenchConfigScreen screen = assertInstanceOf(WrenchConfigScreen.class, client.screen);
        // Without rights the command sections are hidden and only two widgets remain; the first
        // one toggles advancedKey while the stored commands stay as they were.
        assertFalse(screen.getMenu().showCommandSections());
        assertEquals(2, screen.children().size());
        press(screen, screen.children().get(0));
        assertTrue(stored(pos).advancedKey());
        assertEquals("say a", stored(pos).commandsWithoutItem().get(0));
        screen.render(new GuiGraphics(), 0, 0, 0);
    }

    @Test
    void configAndSyncRoundTripOverTheWire() {
        player.setGameMode(GameType.CREATIVE);
        player.setPermissionLevel(4);
        // A stack of three, so the saved required item can be seen cut down to one.
        ItemStack key = new ItemStack(ModItems.KEY.get(), 3);
        KeyItem.ensureKeyId(key);
        BlockPos pos = place(Blocks.BARREL, 2, 64, 0);
        openWrench(pos);
        // Each entry is trimmed (keeping a leading slash) and cut to 256 characters; each list
        // ends up with exactly five entries, so the sixth is dropped and the empty list is padded
        // with empty strings.
        save(pos, new WrenchBlockConfig(List.of("  /say @player ", "x".repeat(300), "c", "d", "e", "f"), List.of(),
                key, false, true, false, true));
        WrenchBlockConfig saved = stored(pos);
        assertEquals(List.of("/say @player", "x".repeat(256), "c", "d", "e"), saved.commandsWithoutItem());
        assertEquals(Collections.nCopies(5, ""), saved.commandsWithItem());
        assertTrue(KeyItem.sameKeyId(key, saved.requiredItem()));
        assertEquals(1, saved.requiredItem().getCount());
        // keyUnlocked was sent as true but is stored false, so a client cannot set it.
        assertEquals(List.of(false, true, false, false),
                List.of(saved.itemOpens(), saved.advancedKey(), saved.unbreakable(), saved.keyUnlocked()));
        // Right after the save, the client cache already knows the new advanced flag.
        assertTrue(isAdvancedKeyToggle(OW, pos, key));

        // Both configs are written to the data directly, so only the login resync can carry the
        // unbreakable flag, the dropped advanced flag and the key id to the client.
        BlockPos unheard = place(Blocks.BARREL, 3, 64, 0);
        data().setSecured(level, unheard, true);
        data().setConfig(level, unheard, config(List.of(), List.of(), key, true, false, true));
        data().setConfig(level, pos, config(List.of(), List.of(), key, true, false, false));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertTrue(isSecured(OW, unheard));
        assertTrue(ClientProtectedBlockCache.shouldSlowBreak(OW, unheard, client.player));
        assertFalse(isAdvancedKeyToggle(OW, pos, key));
        assertTrue(isSuccessfulKeyUse(OW, pos, key));
        // A fresh key has no id, so it does not match the configured key even though it is the
        // same item.
        assertFalse(isSuccessfulKeyUse(OW, pos, new ItemStack(ModItems.KEY.get())));
    }

    @Test
    void saveConfigKeepsWhatOnlyAdminsAndTheServerMayChange() {
        BlockPos pos = place(Blocks.BARREL, 2, 64, 0);
        // With permission 4 but not in creative, only advancedKey is applied from the request;
        // commands, item and itemOpens stay, and so does keyUnlocked, which only the server sets.
        data().setConfig(level, pos, new WrenchBlockConfig(List.of("say old"), List.of(), stick(), true, false, false, true));
        WrenchBlockConfig asked = config(List.of("say new"), List.of(), new ItemStack(ModItems.HAMMER.get()), false, true, false);
        WrenchBlockConfig kept = new WrenchBlockConfig(List.of("say old"), List.of(), stick(), true, true, false, true);
        player.setPermissionLevel(4);
        openWrench(pos);
        save(pos, asked);
        assertEquals(kept.save(server.registryAccess()), stored(pos).save(server.registryAccess()));
        assertTrue(isAdvancedKeyToggle(OW, pos, stick()));
        // Creative without permission is refused the same fields, so the stored config is
        // unchanged.
        player.setPermissionLevel(0);
        player.setGameMode(GameType.CREATIVE);
        save(pos, asked);
        assertEquals(kept.save(server.registryAccess()), stored(pos).save(server.registryAccess()));

        // Both rights now, but the player stands 8.5 blocks from the block centre (2.5, 64.5,
        // 0.5); 8.5 squared is 72.25, above the limit of 64, so the save is ignored and
        // advancedKey stays true.
        player.setPermissionLevel(4);
        player.teleportTo(level, 2.5, 64.5, 9.0);
        save(pos, config(List.of(), List.of(), stick(), true, false, false));
        assertTrue(stored(pos).advancedKey());
        assertTrue(isAdvancedKeyToggle(OW, pos, stick()));
        // At exactly 8 blocks, 64 squared, the save is accepted: commands and itemOpens change,
        // but the hammer is refused as key item, so the stick stays.
        player.teleportTo(level, 2.5, 64.5, 8.5);
        save(pos, asked);
        assertEquals(new WrenchBlockConfig(List.of("say new"), List.of(), stick(), false, true, false, true).save(server.registryAccess()),
                stored(pos).save(server.registryAccess()));

        // A save aimed at the upper door half is stored under the lower half.
        BlockPos door = placeDoor(Blocks.OAK_DOOR, 2, 64, 2);
        openWrench(door.above());
        save(door.above(), asked);
        assertTrue(stored(door).advancedKey());
        // Stone that was never opened with the wrench gets no config from a save.
        BlockPos stone = place(Blocks.STONE, 3, 64, 2);
        save(stone, asked);
        assertEquals(WrenchBlockConfig.EMPTY, stored(stone));
    }
}
