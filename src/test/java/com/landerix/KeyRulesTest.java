/*
 * Checks the key item's rules on a running server: when ids are written, how tooltips and anvil
 * renames show name and colour, how the duplication recipe picks its source and what it leaves in
 * the grid, and how the config's blacklist, whitelist and durability option decide which items may
 * be key items or match a required item. Crafting goes through the server on a 3 by 3 grid that it
 * changes in place, so tests read leftover items from the same list.
 */
package com.landerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import org.junit.jupiter.api.Test;

class KeyRulesTest extends GameTestBase {
    private static ItemStack key() {
        return new ItemStack(ModItems.KEY.get());
    }

    /** A key that got its id from the server's inventory tick. */
    private ItemStack originalKey() {
        // After the tick the hand is emptied, so later holds in the test start from an empty main
        // hand.
        ItemStack key = hold(key());
        server.tick();
        hold(ItemStack.EMPTY);
        return key;
    }

    private static NonNullList<ItemStack> grid(ItemStack... stacks) {
        // Nine empty slots filled from index 0 in order, so grid(a, ItemStack.EMPTY, b) puts b in
        // slot 2.
        NonNullList<ItemStack> grid = NonNullList.withSize(9, ItemStack.EMPTY);
        for (int i = 0; i < stacks.length; i++) {
            grid.set(i, stacks[i]);
        }
        return grid;
    }

    private ItemStack craft(NonNullList<ItemStack> grid) {
        // The recipe's remaining items are written back into grid, which the tests inspect
        // afterwards.
        return server.craft(player, grid, 3, 3);
    }

    private List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).stream()
                .map(Component::getString).toList();
    }

    private AnvilUpdateEvent anvil(ItemStack left, ItemStack right, String name) {
        // 5 is the level cost passed in; tests read back whether the handler changed it.
        return NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, right, name, 5, player));
    }

    private static boolean blacklisted(Item item) {
        return ModItems.isConfigKeyBlacklisted(new ItemStack(item));
    }

    private static WrenchBlockConfig requiring(ItemStack item) {
        // Requires the given item, with itemOpens on and every other flag off.
        return new WrenchBlockConfig(List.of(), List.of(), item, true, false, false, false);
    }

    @Test
    void keyIdsAreWrittenOnTheServerOnlyAndDiffer() {
        ItemStack key = hold(key());
        // An inventory tick on the client level writes no id, so the id stays empty.
        key.getItem().inventoryTick(key, client.level, client.player, 0, true);
        assertEquals("", KeyItem.getExistingKeyId(key));
        server.tick();
        String id = KeyItem.getExistingKeyId(key);
        // The server tick writes a 36-character lower-case id, and a later tick keeps it.
        assertTrue(id.matches("[a-z0-9]{36}"), id);
        server.tick();
        assertEquals(id, KeyItem.getExistingKeyId(key));

        ItemStack crafted = key();
        // Crafting by hand and the crafter's post-process each give an id as well, and all three
        // ids differ.
        crafted.getItem().onCraftedBy(crafted, level, player);
        ItemStack fromCrafter = key();
        fromCrafter.getItem().onCraftedPostProcess(fromCrafter, level);
        List<String> ids = List.of(id, KeyItem.getExistingKeyId(crafted), KeyItem.getExistingKeyId(fromCrafter));
        assertTrue(ids.stream().allMatch(i -> i.length() == 36), ids.toString());
        assertEquals(3, ids.stream().distinct().count());
    }

    @Test
    void tooltipShowsColourCopyAndId() {
        ItemStack key = key();
        // Before an id exists the tooltip shows only the name and the default colour; the id line
        // appears once the server writes it, and the Copy line comes before it.
        assertEquals(List.of("Key", "Colour: #C0C0C0"), tooltip(key));
        hold(key);
        server.tick();
        String id = KeyItem.getExistingKeyId(key);
        assertEquals(List.of("Key", "Colour: #C0C0C0", id), tooltip(key));
        KeyItem.setColor(key, 0x0000AB);
        KeyItem.markCopy(key);
        assertEquals(List.of("Key", "Colour: #0000AB", "Copy", id), tooltip(key));
    }

    @Test
    void anvilRenameWithColourSetsColourAndName() {
        ItemStack key = key();
        // 'Gate #ff8800' splits into the name Gate and colour FF8800 for a cost of 1 level and no
        // material; the input keeps its default colour, so the output is a separate stack.
        AnvilUpdateEvent event = anvil(key, ItemStack.EMPTY, "Gate #ff8800");
        assertEquals(0xFF8800, KeyItem.getColor(event.getOutput()));
        assertEquals("Gate", event.getOutput().getHoverName().getString());
        assertEquals(1, event.getCost());
        assertEquals(0, event.getMaterialCost());
        assertEquals(KeyItem.DEFAULT_COLOR, KeyItem.getColor(key));
    }

    @Test
    void duplicationMakesAnIdenticalCopyThatOpensTheOriginalsDoor() {
        ItemStack original = originalKey();
        String id = KeyItem.getExistingKeyId(original);
        // The original in slot 2 is the source: the fresh key in slot 0 is used up, and the
        // original stays in its slot, unchanged and not a copy.
        NonNullList<ItemStack> grid = grid(key(), ItemStack.EMPTY, original);
        ItemStack copy = craft(grid);
        assertEquals(id, KeyItem.getExistingKeyId(copy));
        assertTrue(KeyItem.isCopy(copy));
        assertEquals(1, copy.getCount());
        assertTrue(grid.get(0).isEmpty());
        assertEquals(id, KeyItem.getExistingKeyId(grid.get(2)));
        assertFalse(KeyItem.isCopy(grid.get(2)));

        BlockPos door = placeDoor(Blocks.OAK_DOOR, 2, 64, 0);
        data().setSecured(level, door, true);
        // The door requires the original, and the copy opens it despite its copy mark, while a
        // fresh key without an id is denied.
        data().setConfig(level, door, requiring(grid.get(2)));
        hold(copy);
        assertFalse(click(player, door).isCanceled());
        hold(key());
        assertTrue(click(player, door).isCanceled());
    }

    @Test
    void keyItemRulesAllowOnlyTheModsKeyByDefault() {
        assertFalse(blacklisted(ModItems.KEY.get()));
        assertTrue(blacklisted(ModItems.HAMMER.get()));
        assertTrue(blacklisted(ModItems.WRENCH.get()));
        assertTrue(blacklisted(ModItems.LOCKPICK.get()));
    }

    @Test
    void renameParsingSplitsATrailingSixDigitColour() {
        // Only a trailing # with exactly six hex digits is split off, in any case, with
        // surrounding spaces trimmed; in 'a #ff8800  #00ff00' only the last colour counts and the
        // earlier one stays in the name, while 5 or 7 digits or non-hex letters leave the text
        // whole.
        assertEquals(new KeyItem.RenameResult("", null), KeyItem.parseRename(null));
        assertEquals(new KeyItem.RenameResult("Front Door", null), KeyItem.parseRename("  Front Door "));
        assertEquals(new KeyItem.RenameResult("Gate", 0xABCDEF), KeyItem.parseRename(" Gate#AbCdEf "));
        assertEquals(new KeyItem.RenameResult("a #ff8800", 0x00FF00), KeyItem.parseRename("a #ff8800  #00ff00"));
        assertEquals(new KeyItem.RenameResult("Gate #12345", null), KeyItem.parseRename("Gate #12345"));
        assertEquals(new KeyItem.RenameResult("#1234567", null), KeyItem.parseRename("#1234567"));
        assertEquals(new KeyItem.RenameResult("#gg0000", null), KeyItem.parseRename("#gg0000"));
    }

    @Test
    void anvilColourOnlyRemovesTheNameAndPlainNameKeepsTheColour() {
        ItemStack named = key();
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Old"));
        // A colour-only rename removes the custom name, so the hover name falls back to Key.
        ItemStack recoloured = anvil(named, ItemStack.EMPTY, "#00ff00").getOutput();
        assertEquals(0x00FF00, KeyItem.getColor(recoloured));
        assertFalse(recoloured.has(DataComponents.CUSTOM_NAME));
        assertEquals("Key", recoloured.getHoverName().getString());

        // A name without a colour keeps the colour set before.
        ItemStack renamed = anvil(recoloured, ItemStack.EMPTY, "Front Door").getOutput();
        assertEquals(0x00FF00, KeyItem.getColor(renamed));
        assertEquals("Front Door", renamed.getHoverName().getString());
    }

    @Test
    void anvilLeavesOtherInputsToVanilla() {
        // With an item on the right, a non-key on the left or a null name, the handler sets no
        // output and leaves the cost at 5.
        AnvilUpdateEvent withRight = anvil(key(), new ItemStack(Items.IRON_INGOT), "Gate #ff8800");
        assertTrue(withRight.getOutput().isEmpty());
        assertEquals(5, withRight.getCost());
        assertTrue(anvil(new ItemStack(Items.STICK), ItemStack.EMPTY, "Gate #ff8800").getOutput().isEmpty());
        assertTrue(anvil(key(), ItemStack.EMPTY, null).getOutput().isEmpty());
    }

    @Test
    void duplicationNeedsExactlyAnOriginalWithAnIdAndAnotherKey() {
        ItemStack original = originalKey();
        String id = KeyItem.getExistingKeyId(original);
        // Copies of the original go in, so the original itself stays free for the later grids.
        ItemStack copy = craft(grid(original.copy(), key()));
        ItemStack secondCopy = craft(grid(original.copy(), key()));

        // A stick among the keys yields nothing and leaves all three stacks in the grid.
        NonNullList<ItemStack> withStick = grid(original, key(), new ItemStack(Items.STICK));
        assertTrue(craft(withStick).isEmpty());
        assertEquals(3, withStick.stream().filter(s -> !s.isEmpty()).count());
        // Two copies have no non-copy source, three keys is one too many, and two fresh keys have
        // no id.
        assertTrue(craft(grid(copy, secondCopy)).isEmpty());
        assertTrue(craft(grid(original, key(), key())).isEmpty());
        assertTrue(craft(grid(key(), key())).isEmpty());

        // The source is the first non-copy with an id, here slot 1, not simply the first key.
        ItemStack fromSecondSlot = craft(grid(copy, original));
        assertEquals(id, KeyItem.getExistingKeyId(fromSecondSlot));
        assertTrue(KeyItem.isCopy(fromSecondSlot));
    }

    @Test
    void keyItemRuleEntriesAreTrimmedLowerCasedAndBadOnesIgnored() {
        var blacklist = LandeRixConfig.SERVER.keyItemBlacklist;
        var whitelist = LandeRixConfig.SERVER.keyItemWhitelist;
        // Empty and null stacks are never blacklisted.
        assertFalse(ModItems.isConfigKeyBlacklisted(ItemStack.EMPTY));
        assertFalse(ModItems.isConfigKeyBlacklisted(null));

        // Entries are trimmed and lower-cased, so ' Minecraft:Stick ' matches minecraft:stick.
        blacklist.set(List.of(" Minecraft:Stick "));
        assertTrue(blacklisted(Items.STICK));
        assertFalse(blacklisted(Items.IRON_INGOT));

        // '@' blacklists a whole namespace; the whitelist wins over it for the stick, and with the
        // list replaced the hammer, blacklisted by default, is allowed.
        blacklist.set(List.of("@MineCraft"));
        whitelist.set(List.of("minecraft:stick"));
        assertTrue(blacklisted(Items.IRON_INGOT));
        assertFalse(blacklisted(Items.STICK));
        assertFalse(blacklisted(ModItems.HAMMER.get()));

        whitelist.set(List.of());
        // Malformed entries are skipped without error, and '@landerix' then blacklists the key
        // itself.
        blacklist.set(List.of("", "  ", "@", "@bad mod", "@a:b", "no id!", "minecraft:diamond", "@landerix"));
        assertTrue(blacklisted(ModItems.KEY.get()));
        assertFalse(blacklisted(Items.STICK));
    }

    @Test
    void ignoreKeyItemDurabilityMatchesDamagedItemsButStillOtherComponents() {
        // The required item is a fresh iron pickaxe; with the option at its starting value damage
        // is ignored, but another component such as a custom name must still match.
        WrenchBlockConfig config = requiring(new ItemStack(Items.IRON_PICKAXE));
        ItemStack damaged = new ItemStack(Items.IRON_PICKAXE);
        damaged.set(DataComponents.DAMAGE, 120);
        assertTrue(config.matchesRequiredItem(damaged));
        damaged.set(DataComponents.CUSTOM_NAME, Component.literal("Mine"));
        assertFalse(config.matchesRequiredItem(damaged));
        damaged.remove(DataComponents.CUSTOM_NAME);

        // With the option off, damage counts and only an undamaged pickaxe matches.
        LandeRixConfig.SERVER.ignoreKeyItemDurability.set(false);
        assertFalse(config.matchesRequiredItem(damaged));
        assertTrue(config.matchesRequiredItem(new ItemStack(Items.IRON_PICKAXE)));
    }
}
