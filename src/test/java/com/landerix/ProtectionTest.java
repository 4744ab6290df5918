/*
 * Drives the mod's block protection end to end through the shared test server, client and player.
 * Tests post NeoForge events or click blocks, then check the server's protection data, the
 * client's protected-block cache, chat messages, played sounds, item damage and which commands
 * ran. Blocks are secured either directly through data() or through the hammer, key and lockpick
 * items, and are set up with WrenchBlockConfig records. Some tests tick the server between clicks,
 * because a repeated key click on one position in one tick is dropped and the lockpick's cooldown
 * runs across ticks.
 */
package com.landerix;

import static net.minecraft.world.level.block.Blocks.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import org.junit.jupiter.api.Test;
import standin.Launcher;

class ProtectionTest extends GameTestBase {
    /**
     * A shared empty list for any config command slot a test leaves empty.
     */
    private static final List<String> NONE = List.of();

    /**
     * Returns the event it posted, so a test can read its cancellation, use flags or new speed
     * right after the handlers ran.
     */
    private static <E extends Event> E post(E event) {
        return NeoForge.EVENT_BUS.post(event);
    }

    /**
     * The tests rely on each call giving a key that does not match earlier ones, while copy() of a
     * key still matches.
     */
    private ItemStack key() {
        ItemStack key = new ItemStack(ModItems.KEY.get());
        KeyItem.ensureKeyId(key);
        return key;
    }

    /**
     * Sneaking stays on until a test clears it, so later clicks in the same test are sneak clicks
     * too.
     */
    private ItemStack sneakWith(ItemStack stack) {
        player.setShiftKeyDown(true);
        return hold(stack);
    }

    private ItemStack hammer() {
        return sneakWith(new ItemStack(ModItems.HAMMER.get()));
    }

    /**
     * In this config the given key opens the block and runs withItem, because the fourth argument
     * is true. The advanced-toggle, unbreakable and final flags are all false.
     */
    private static WrenchBlockConfig opens(List<String> withItem, ItemStack key) {
        return new WrenchBlockConfig(NONE, withItem, key, true, false, false, false);
    }

    /**
     * Reads the client's cache for the client's current dimension, not the server data, so tests
     * can see whether a change reached the client.
     */
    private boolean cached(BlockPos pos) {
        return ClientProtectedBlockCache.isSecured(client.level.dimension().location(), pos);
    }

    private boolean secured(BlockPos pos) {
        return data().isSecured(level, pos);
    }

    private void secure(BlockPos pos, boolean on) {
        data().setSecured(level, pos, on);
    }

    private void offhand(ItemStack stack) {
        player.setItemInHand(InteractionHand.OFF_HAND, stack);
    }

    private BlockSnapshot snap(BlockPos pos) {
        return BlockSnapshot.create(level.dimension(), level, pos);
    }

    /**
     * The block is secured first and then given its config; some tests set only a config and leave
     * the block unsecured until a key or hammer toggles it.
     */
    private void lock(BlockPos pos, WrenchBlockConfig config) {
        secure(pos, true);
        data().setConfig(level, pos, config);
    }

    /**
     * Only the newest message is compared, so each call must follow the action that sent it.
     */
    private void chat(String message) {
        assertEquals("[LandeRix] " + message, lastMessage());
    }

    /**
     * Posts a break-speed event with an original speed of 2 and returns the speed after handlers
     * ran: 2 means untouched, less means slowed.
     */
    private float breakSpeed(BlockPos pos) {
        return post(new PlayerEvent.BreakSpeed(player, level.getBlockState(pos), 2F, pos)).getNewSpeed();
    }

    @Test
    void sneakingHammerTogglesADoorsProtection() {
        BlockPos door = placeDoor(OAK_DOOR, 2, 64, 0);
        ItemStack hammer = hammer();
        var event = click(player, door);
        // A cancelled click with SUCCESS means the hammer handled the click itself instead of the
        // door opening.
        assertTrue(event.isCanceled());
        assertEquals(InteractionResult.SUCCESS, event.getCancellationResult());
        assertTrue(secured(door));
        assertTrue(cached(door));
        // The first recorded sound must be wood placing at the door, at volume 1 and pitch 1.
        assertEquals(new Level.PlayedSound(door, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1F, 1F), level.playedSounds.get(0));
        // Each toggle costs one durability: damage is 1 after securing and 2 after releasing.
        assertEquals(1, hammer.getDamageValue());
        chat("Door secured.");

        click(player, door);
        assertFalse(secured(door));
        assertEquals(2, hammer.getDamageValue());
        chat("Door released.");
    }

    @Test
    void plainClickOnASecuredBlockIsDeniedOthersAreLeftAlone() {
        BlockPos chest = place(CHEST, 3, 64, 0);
        BlockPos barrel = place(BARREL, 4, 64, 0);
        BlockPos stone = place(STONE, 5, 64, 0);
        secure(chest, true);
        secure(stone, true);
        var denied = click(player, chest);
        assertTrue(denied.isCanceled());
        // CONSUME_PARTIAL with both use flags FALSE means the click is swallowed, so neither the
        // block nor the held item is used.
        assertEquals(InteractionResult.CONSUME_PARTIAL, denied.getCancellationResult());
        assertEquals(TriState.FALSE, denied.getUseBlock());
        assertEquals(TriState.FALSE, denied.getUseItem());
        // The barrel was never secured, and the secured stone is not an openable type, so both
        // clicks pass through.
        assertFalse(click(player, barrel).isCanceled());
        assertFalse(click(player, stone).isCanceled());
    }

    @Test
    void keyThatOpensRunsItsCommandsAndOtherItemsAreDenied() {
        BlockPos gate = place(OAK_FENCE_GATE, 0, 64, 2);
        ItemStack key = key();
        lock(gate, opens(List.of("say opened"), key));
        // A copy carries the same key id, so it matches the lock.
        hold(key.copy());
        // The click is not cancelled: the matching key lets normal use go ahead and runs the
        // withItem commands once.
        assertFalse(click(player, gate).isCanceled());
        assertEquals(List.of("say opened"), commands());

        // A new tick, so the clicks below are not dropped as repeats.
        server.tick();
        // A freshly made key has its own id and is refused.
        hold(key());
        assertTrue(click(player, gate).isCanceled());
        // Same key, but with the fourth flag false even the matching key is refused, and no
        // further command runs.
        lock(gate, new WrenchBlockConfig(NONE, List.of("say opened"), key, false, false, false, false));
        hold(key.copy());
        assertTrue(click(player, gate).isCanceled());
        assertEquals(List.of("say opened"), commands());
    }

    @Test
    void sneakingWithTheAdvancedKeyTogglesProtection() {
        BlockPos lever = place(LEVER, 0, 64, 3);
        ItemStack key = key();
        // Only a config is set and the lever is not secured yet; the fifth flag makes the sneaking
        // key a toggle.
        data().setConfig(level, lever, new WrenchBlockConfig(NONE, List.of("say toggled"), key, false, true, false, false));
        sneakWith(key.copy());
        assertTrue(click(player, lever).isCanceled());
        assertTrue(secured(lever));
        assertTrue(cached(lever));
        // The toggle runs the commands as well, and with showAdvancedKeyMessages off it sends no
        // chat.
        assertEquals(List.of("say toggled"), commands());
        assertTrue(player.messages.isEmpty());

        // Changing the setting at runtime takes effect on the very next toggle.
        LandeRixConfig.SERVER.showAdvancedKeyMessages.set(true);
        server.tick();
        click(player, lever);
        assertFalse(secured(lever));
        assertFalse(cached(lever));
        chat("Unlocked.");
        server.tick();
        click(player, lever);
        chat("Locked.");
        // One command run per toggle, so three toggles give three runs.
        assertEquals(3, commands().size());
    }

    @Test
    void lockpickUsesOneStartsItsCooldownAndSometimesUnlocks() {
        BlockPos barrel = place(BARREL, 0, 64, 4);
        ItemStack picks = sneakWith(new ItemStack(ModItems.LOCKPICK.get(), 64));
        // Seeds the level's random so every run of the test follows the same sequence.
        level.getRandom().setSeed(1234L);
        int unlocks = 0;
        for (int attempt = 1; attempt <= 60; attempt++) {
            secure(barrel, true);
            post(new PlayerEvent.PlayerLoggedInEvent(player));
            click(player, barrel);
            // An attempt counts as an unlock when the barrel ends up unsecured.
            unlocks += secured(barrel) ? 0 : 1;
            assertEquals(secured(barrel), cached(barrel));
            // The barrel is secured again so the clicks inside the cooldown face a locked block.
            secure(barrel, true);
            // Thirteen more ticks, each with a click; none of them may use a pick or unlock the
            // barrel.
            for (int tick = 1; tick < 14; tick++) {
                server.tick();
                click(player, barrel);
            }
            assertTrue(secured(barrel));
            // Exactly one pick is used per attempt: after attempt n the stack holds 64 - n.
            assertEquals(64 - attempt, picks.getCount());
            server.tick();
        }
        // Over the 60 seeded attempts, between 1 and 20 may succeed.
        assertTrue(unlocks >= 1 && unlocks <= 20, "unlocks " + unlocks);

        // On an unsecured barrel the lockpick click is still cancelled and uses no pick, so the
        // count stays at 64 - 60 = 4.
        secure(barrel, false);
        assertTrue(click(player, barrel).isCanceled());
        assertEquals(4, picks.getCount());
        // One sound per attempt plus one per unlock; for example, 7 unlocks give 67 sounds.
        assertEquals(60 + unlocks, level.playedSounds.size());
    }

    @Test
    void unbreakableSecuredBlockBreaksSlowlyWithoutTheItem() {
        BlockPos furnace = place(FURNACE, 0, 64, 5);
        ItemStack key = key();
        // The sixth flag makes the secured furnace resist breaking.
        lock(furnace, new WrenchBlockConfig(NONE, NONE, key, true, false, true, false));
        // Without the key the speed drops from 2 to 0.2, one tenth of it.
        assertEquals(0.2F, breakSpeed(furnace), 1e-6F);
        // The key in either hand, or creative mode, leaves the original speed of 2.
        offhand(key.copy());
        assertEquals(2F, breakSpeed(furnace));
        offhand(ItemStack.EMPTY);
        hold(key.copy());
        assertEquals(2F, breakSpeed(furnace));
        hold(ItemStack.EMPTY);
        player.setGameMode(GameType.CREATIVE);
        assertEquals(2F, breakSpeed(furnace));
    }

    @Test
    void breakingPlacingAndExplosionsClearEntriesAndTellClients() {
        // In creative mode, with the hammer held while sneaking, one click secures each block.
        player.setGameMode(GameType.CREATIVE);
        hammer();
        BlockPos door = placeDoor(OAK_DOOR, 0, 64, 6);
        BlockPos lever = place(LEVER, 1, 64, 6);
        BlockPos gate = place(OAK_FENCE_GATE, 2, 64, 6);
        BlockPos furnace = place(FURNACE, 3, 64, 6);
        List<BlockPos> all = List.of(door, lever, gate, furnace);
        for (BlockPos pos : all) {
            // Each block also gets a config, so the end of the test can see configs removed along
            // with positions.
            data().setConfig(level, pos, opens(List.of("say x"), ItemStack.EMPTY));
            click(player, pos);
            assertTrue(cached(pos));
        }

        // Breaking the door's upper half must clear the entry kept for the door.
        post(new BlockEvent.BreakEvent(level, door.above(), level.getBlockState(door.above()), player));
        var stone = STONE.defaultBlockState();
        // The snapshot is taken before stone replaces the lever, since the placement event carries
        // the replaced state.
        BlockSnapshot overLever = snap(lever);
        place(stone, lever);
        post(new BlockEvent.EntityPlaceEvent(overLever, stone, player));
        place(AIR.defaultBlockState(), gate);
        // Not first, so only the multi-place handler can clear the gate.
        List<BlockSnapshot> overGate = List.of(snap(gate.above()), snap(gate));
        place(stone, gate.above());
        place(BARREL.defaultBlockState(), gate);
        post(new BlockEvent.EntityMultiPlaceEvent(overGate, stone, player));
        // An explosion that includes the furnace must clear the furnace's entry.
        post(new ExplosionEvent.Detonate(level, List.of(furnace)));

        // All four positions and configs are gone, and the client cache no longer holds any of
        // them.
        assertEquals(0, data().getPositions(level).length);
        assertTrue(data().getConfigs(level).isEmpty());
        all.forEach(pos -> assertFalse(cached(pos), pos.toString()));
    }

    @Test
    void protectionAndConfigsSurviveASaveAndANewServer() {
        BlockPos chest = place(CHEST, 0, 64, 7);
        WrenchBlockConfig config = new WrenchBlockConfig(List.of("say a"), List.of("say b"), key(), false, true, true, true);
        lock(chest, config);
        // A nether entry at the same coordinates shows that each dimension keeps its own list.
        data().setSecured(server.getLevel(Level.NETHER), chest, true);

        // The server restarts on the same world folder, so everything checked below was read back
        // from saved data.
        Launcher.stopServer();
        server = Launcher.startServer(worldFolder);
        // The level field is refreshed, because the old one belonged to the stopped server.
        level = server.overworld();
        assertArrayEquals(new long[] {chest.asLong()}, data().getPositions(level));
        assertArrayEquals(new long[] {chest.asLong()}, data().getPositions(server.getLevel(Level.NETHER)));
        // Compared through toString rather than equals, since the reloaded config holds a new key
        // stack object.
        assertEquals(config.toString(), data().getConfig(level, chest).toString());
    }

    @Test
    void loginAndDimensionChangeSendThatDimensionsFullSync() {
        ServerLevel nether = server.getLevel(Level.NETHER);
        BlockPos barrel = place(BARREL, 0, 64, 9);
        BlockPos lever = place(LEVER, 1, 64, 9);
        BlockPos netherBarrel = new BlockPos(2, 64, 9);
        ItemStack key = key();
        lock(barrel, new WrenchBlockConfig(NONE, NONE, key, true, true, false, false));
        data().setSecured(nether, netherBarrel, true);

        // The login sync covers the player's current dimension: the overworld entry and its
        // advanced-key toggle arrive, while the nether entry does not.
        post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertTrue(cached(barrel));
        assertTrue(ClientProtectedBlockCache.isAdvancedKeyToggle(level.dimension().location(), barrel, key));
        assertFalse(ClientProtectedBlockCache.isSecured(Level.NETHER.location(), netherBarrel));

        // These changes are made while the player is about to leave, so the checks after returning
        // show the dimension-change sync carries the current server state.
        secure(barrel, false);
        secure(lever, true);
        // The player is moved first, and then the change event for that same move is posted.
        player.teleportTo(nether, 0.5, 64, 0.5);
        post(new PlayerEvent.PlayerChangedDimensionEvent(player, Level.OVERWORLD, Level.NETHER));
        assertTrue(cached(netherBarrel));
        player.teleportTo(level, 0.5, 64, 0.5);
        post(new PlayerEvent.PlayerChangedDimensionEvent(player, Level.NETHER, Level.OVERWORLD));
        assertFalse(cached(barrel));
        assertTrue(cached(lever));
    }

    @Test
    void hammerNamesEachCategoryRefusesIronDoorsAndSparesDurabilityInCreative() {
        player.setGameMode(GameType.CREATIVE);
        ItemStack hammer = hammer();
        // Map.of gives no fixed iteration order, but each message is checked right after its own
        // click, so order does not matter.
        Map<Block, String> secured = Map.of(OAK_TRAPDOOR, "Door", LEVER, "Redstone control",
                FURNACE, "Utility block", BARREL, "Container");
        int x = 0;
        for (Map.Entry<Block, String> entry : secured.entrySet()) {
            click(player, place(entry.getKey(), x++, 64, 8));
            chat(entry.getValue() + " secured.");
        }
        // For iron doors and trapdoors the click is swallowed and the refusal is shown, but
        // nothing gets secured.
        for (Block iron : List.of(IRON_DOOR, IRON_TRAPDOOR)) {
            BlockPos pos = place(iron, x++, 64, 8);
            assertTrue(click(player, pos).isCanceled());
            chat("Iron doors and iron trapdoors only open by redstone and cannot be secured.");
            assertFalse(secured(pos));
        }
        // In creative mode four secures and two refusals leave the hammer undamaged.
        assertEquals(0, hammer.getDamageValue());
    }

    @Test
    void eitherHalfOfADoorOrDoubleChestSharesOneEntry() {
        hammer();
        BlockPos door = placeDoor(OAK_DOOR, 0, 64, 10);
        // Clicking the door's upper half secures the door through its single entry.
        click(player, door.above());
        // z=-1 packs above z=0, so the right half holds the entry.
        var east = CHEST.defaultBlockState().setValue(ChestBlock.FACING, Direction.EAST);
        BlockPos left = place(east.setValue(ChestBlock.TYPE, ChestType.LEFT), new BlockPos(3, 64, -1));
        BlockPos right = place(east.setValue(ChestBlock.TYPE, ChestType.RIGHT), new BlockPos(3, 64, 0));
        // Clicking the left chest half secures the right one, giving two entries in total: one
        // door and one chest.
        click(player, left);
        assertTrue(secured(door) && secured(right));
        assertEquals(2, data().getPositions(level).length);

        // A plain click with an empty hand on the other halves is still denied.
        player.setShiftKeyDown(false);
        hold(ItemStack.EMPTY);
        assertTrue(click(player, door.above()).isCanceled());
        assertTrue(click(player, left).isCanceled());
    }

    @Test
    void toolsOnAKeyedSecuredBlockNeedTheKeyInTheOffhandInSurvival() {
        BlockPos barrel = place(BARREL, 0, 64, 11);
        ItemStack key = key();
        lock(barrel, opens(NONE, key));
        ItemStack hammer = hammer();
        // In creative mode the hammer releases the keyed barrel with no key anywhere.
        player.setGameMode(GameType.CREATIVE);
        click(player, barrel);
        assertFalse(secured(barrel));
        // In survival the hammer secures the barrel again without any key.
        player.setGameMode(GameType.SURVIVAL);
        click(player, barrel);
        assertTrue(secured(barrel));

        // An empty offhand and a different key fail the same way and use no durability.
        for (ItemStack offhand : List.of(ItemStack.EMPTY, key())) {
            offhand(offhand);
            assertTrue(click(player, barrel).isCanceled());
            chat("You need this block's key item in your offhand.");
            assertTrue(secured(barrel));
        }
        // The single point of damage comes from the survival secure; the creative release and both
        // refusals cost nothing.
        assertEquals(1, hammer.getDamageValue());
        offhand(key.copy());
        click(player, barrel);
        assertFalse(secured(barrel));
        assertEquals(2, hammer.getDamageValue());
    }

    @Test
    void commandsDropOneSlashSkipBlanksAndNameThePlayerWithPermissionFour() {
        BlockPos table = place(CRAFTING_TABLE, 0, 64, 12);
        ItemStack key = key();
        // One leading slash is stripped, so //tp becomes /tp. Blank and null entries are skipped,
        // and every @player becomes the player's name.
        lock(table, opens(Arrays.asList("/say @player hi @player", "  ", null, "//tp @player"), key));
        hold(key.copy());
        click(player, table);
        assertEquals(List.of("say Dev hi Dev", "/tp Dev"), commands());
        // The first performed command runs at permission 4, as the player, positioned at the
        // block's centre.
        CommandSourceStack source = server.getCommands().performed().get(0).source();
        assertEquals(4, source.permission());
        assertEquals(player, source.entity());
        assertEquals(Vec3.atCenterOf(table), source.position());
    }

    @Test
    void aRepeatIsDroppedOnlyInTheSameTickOnTheSamePosition() {
        ItemStack key = key();
        BlockPos first = place(FURNACE, 0, 64, 13);
        BlockPos second = place(SMOKER, 1, 64, 13);
        lock(first, opens(List.of("say first"), key));
        lock(second, opens(List.of("say second"), key));
        hold(key.copy());
        // In one tick the clicks go first, first, second, first, first. Each repeat on the same
        // position is dropped, so the result is first, second, first. The tick then lets one more
        // first run.
        for (BlockPos pos : List.of(first, first, second, first, first)) {
            click(player, pos);
        }
        server.tick();
        click(player, first);
        assertEquals(List.of("say first", "say second", "say first", "say first"), commands());
    }

    @Test
    void compatHelpersNormalizeNameAndSetProtectionForOtherMods() {
        BlockPos door = placeDoor(OAK_DOOR, 0, 64, 14);
        // The door's upper half normalizes to its lower position.
        assertEquals(door, ProtectedBlockUtils.normalizeLowerPos(level.getBlockState(door.above()), door.above()));
        Map<Block, String> types = Map.of(OAK_DOOR, "door", OAK_TRAPDOOR, "trapdoor", OAK_FENCE_GATE, "fence_gate",
                LEVER, "redstone", CRAFTING_TABLE, "utility", BARREL, "container", STONE, "unknown");
        // Each sample block maps to its type name; stone is not openable and gives unknown.
        types.forEach((block, type) -> assertEquals(type, ProtectedBlockUtils.getOpenableType(block.defaultBlockState())));
        assertTrue(ProtectedBlockUtils.isDoor(OAK_DOOR));
        assertFalse(ProtectedBlockUtils.isDoor(OAK_TRAPDOOR));

        // The compat setters change the same protection that clicks check: while secured, a click
        // on the upper half is denied.
        data().setSecuredCompat(level, door, true);
        assertTrue(data().isSecuredCompat(level, door));
        assertTrue(click(player, door.above()).isCanceled());
        data().setSecuredCompat(level, door, false);
        assertFalse(data().isSecuredCompat(level, door));
        assertFalse(click(player, door.above()).isCanceled());

        var dimension = client.level.dimension().location();
        // The client cache compat setter and getter round-trip on their own.
        ClientProtectedBlockCache.setSecuredCompat(dimension, door, true);
        assertTrue(ClientProtectedBlockCache.isSecuredCompat(dimension, door));
        ClientProtectedBlockCache.setSecuredCompat(dimension, door, false);
        assertFalse(ClientProtectedBlockCache.isSecuredCompat(dimension, door));

        WrenchBlockConfig config = new WrenchBlockConfig(List.of("say a"), List.of("say b"), key(), false, true, true, false);
        // withKeyUnlocked(true) sets only the final flag. The saved forms are compared using the
        // same required item on both sides.
        assertEquals(new WrenchBlockConfig(List.of("say a"), List.of("say b"), config.requiredItem(), false, true, true, true)
                .save(server.registryAccess()), config.withKeyUnlocked(true).save(server.registryAccess()));
    }
}
