/*
 * Client container screen for editing one block's wrench config: command text boxes with and
 * without an item, a ghost slot holding the required item, an "item opens" toggle and two scaled
 * checkboxes. Every edit goes through sendConfig, which builds a WrenchBlockConfig with
 * collectConfig, writes it into ClientProtectedBlockCache for the current dimension and sends a
 * SaveConfigPayload for the menu's target position. The editable state lives in this screen's
 * fields, seeded from the menu's initial config in the constructor, while init rebuilds the
 * widgets from that state. When the window is not fullscreen, most of the layout moves down 10
 * pixels.
 */
package com.landerix;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class WrenchConfigScreen extends AbstractContainerScreen<WrenchConfigMenu> {
    private static final int BACKGROUND_COLOR = 0x68000000;
    private static final int PANEL_COLOR = 0x88000000;
    private static final int TEXT_COLOR = 0xE0E0E0;
    /**
     * Top-left of the ghost slot, relative to leftPos/topPos and before contentOffsetY is added;
     * drawing, hit testing and the item icon all derive their 18-pixel square from these.
     */
    private static final int SLOT_X = 28;
    private static final int SLOT_Y = 128;
    private static final ResourceLocation SLOT_SPRITE = ResourceLocation.withDefaultNamespace("container/slot");
    private static final ResourceLocation CHECKBOX_SPRITE = ResourceLocation.withDefaultNamespace("widget/checkbox");
    private static final ResourceLocation CHECKBOX_HIGHLIGHTED_SPRITE =
            ResourceLocation.withDefaultNamespace("widget/checkbox_highlighted");
    private static final ResourceLocation CHECKBOX_SELECTED_SPRITE =
            ResourceLocation.withDefaultNamespace("widget/checkbox_selected");
    private static final ResourceLocation CHECKBOX_SELECTED_HIGHLIGHTED_SPRITE =
            ResourceLocation.withDefaultNamespace("widget/checkbox_selected_highlighted");

    /**
     * When false, no command boxes or toggle button are built, and collectConfig takes those
     * fields from the initial config instead.
     */
    private final boolean showCommandSections;
    private final List<EditBox> commandsWithoutItem = new ArrayList<>(WrenchBlockConfig.MAX_COMMANDS);
    private final List<EditBox> commandsWithItem = new ArrayList<>(WrenchBlockConfig.MAX_COMMANDS);

    /**
     * Copied from the menu's config so that later changes to this field never touch the stack held
     * by the menu.
     */
    private ItemStack requiredItem;
    private boolean itemOpens;
    private boolean advancedKey;
    private boolean unbreakable;
    private Button itemOpensButton;
    private ConfigCheckbox advancedKeyCheckbox;
    private ConfigCheckbox unbreakableCheckbox;
    /**
     * While true, sendConfig returns at once; init sets it around widget construction, when the
     * command lists are cleared or only partly refilled.
     */
    private boolean initializing;

    /**
     * The 480x270 image size is what super.init uses to center leftPos/topPos, so every
     * leftPos-relative position below depends on it.
     */
    public WrenchConfigScreen(WrenchConfigMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 480;
        this.imageHeight = 270;
        this.inventoryLabelY = 153;
        this.showCommandSections = menu.showCommandSections();
        this.requiredItem = menu.initialConfig().requiredItem().copy();
        this.itemOpens = menu.initialConfig().itemOpens();
        this.advancedKey = menu.initialConfig().advancedKey();
        this.unbreakable = menu.initialConfig().unbreakable();
        // Pushes the opening config into the client cache at once; skipped when no level is
        // loaded.
        this.syncClientConfig(menu.initialConfig());
    }

    @Override
    protected void init() {
        // Must run first: it computes leftPos and topPos, which the widget positions below are
        // built from.
        super.init();
        this.initializing = true;
        int contentOffsetY = this.contentOffsetY();
        // Moves the menu's real slots by the same offset, so their backplates in
        // renderSlotBackplates line up with the shifted layout.
        this.menu.setInventoryYOffset(contentOffsetY);
        // init runs again on every resize, so the old boxes are dropped here; without this the
        // lists would grow past five and readCommands would send duplicates. Their text is read
        // first so the new boxes keep the edits instead of the opening config.
        List<String> withoutValues = this.commandsWithoutItem.isEmpty() ? this.menu.initialConfig().commandsWithoutItem() : this.readCommands(this.commandsWithoutItem);
        List<String> withValues = this.commandsWithItem.isEmpty() ? this.menu.initialConfig().commandsWithItem() : this.readCommands(this.commandsWithItem);
        this.commandsWithoutItem.clear();
        this.commandsWithItem.clear();
        if (this.showCommandSections) {
            // Row i sits at y = 33 + 15i + offset, e.g. windowed row 2 at 33 + 30 + 10 = 73;
            // get(i) throws if a source list holds fewer than MAX_COMMANDS entries.
            for (int i = 0; i < WrenchBlockConfig.MAX_COMMANDS; i++) {
                EditBox without = this.commandBox(5, 33 + i * 15 + contentOffsetY, "screen.landerix.config.commands_without_item");
                without.setValue(withoutValues.get(i));
                // The responder is attached after setValue, so filling in the stored text does not
                // send; each later edit sends the whole config.
                without.setResponder(value -> this.sendConfig());
                this.commandsWithoutItem.add(this.addRenderableWidget(without));

                EditBox with = this.commandBox(275, 33 + i * 15 + contentOffsetY, "screen.landerix.config.commands_with_item");
                with.setValue(withValues.get(i));
                with.setResponder(value -> this.sendConfig());
                this.commandsWithItem.add(this.addRenderableWidget(with));
            }
        }

        if (this.showCommandSections) {
            // Each click flips itemOpens, relabels the button through toggleMessage and sends the
            // new config.
            this.itemOpensButton = this.addRenderableWidget(Button.builder(this.toggleMessage(), button -> {
                        this.itemOpens = !this.itemOpens;
                        button.setMessage(this.toggleMessage());
                        this.sendConfig();
                    })
                    .bounds(this.leftPos + 62, this.topPos + 110 + contentOffsetY, 25, 16)
                    .build());
        }

        // Both checkboxes share x + 393 and stack 18 pixels apart; setScale(0.8) shrinks the
        // 20-pixel box to 16 pixels and recomputes the hit area.
        this.advancedKeyCheckbox = this.addRenderableWidget(new ConfigCheckbox(
                this.leftPos + 393,
                this.topPos + 110 + contentOffsetY,
                "Advanced Key",
                this.advancedKey,
                value -> {
                    this.advancedKey = value;
                    this.sendConfig();
                }).setScale(0.8F));
        this.unbreakableCheckbox = this.addRenderableWidget(new ConfigCheckbox(
                this.leftPos + 393,
                this.topPos + 128 + contentOffsetY,
                "Unbreakable",
                this.unbreakable,
                value -> {
                    this.unbreakable = value;
                    this.sendConfig();
                }).setScale(0.8F));
        this.initializing = false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Consuming the inventory key here keeps super from closing the screen with it, so it can
        // be pressed while a command box is being edited.
        if (this.minecraft != null && this.minecraft.options.keyInventory.matches(keyCode, scanCode)) {
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Skip the vanilla screen background; renderChrome draws its own overlay.
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: overlay, panels and backplates go under the widgets and slots, the ghost
        // item sits above them, and tooltips are drawn last so nothing covers them.
        this.renderChrome(guiGraphics);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderGhostSlot(guiGraphics);
        this.renderHoverTooltips(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Panels are drawn in renderChrome instead.
    }

    private void renderChrome(GuiGraphics guiGraphics) {
        int x = this.leftPos;
        int y = this.topPos;
        int titleOffsetY = this.titleOffsetY();
        int contentOffsetY = this.contentOffsetY();
        // Translucent overlay over the whole window, in place of the skipped vanilla background.
        guiGraphics.fill(0, 0, this.width, this.height, BACKGROUND_COLOR);
        guiGraphics.fill(x + 2, y + 2 + titleOffsetY, x + 62, y + 16 + titleOffsetY, PANEL_COLOR);
        if (this.showCommandSections) {
            guiGraphics.fill(x + 3, y + 109 + contentOffsetY, x + 88, y + 127 + contentOffsetY, PANEL_COLOR);
        }
        guiGraphics.fill(x + 3, y + 127 + contentOffsetY, x + 88, y + 147 + contentOffsetY, PANEL_COLOR);
        guiGraphics.fill(x + 392, y + 109 + contentOffsetY, x + 477, y + 127 + contentOffsetY, PANEL_COLOR);
        guiGraphics.fill(x + 392, y + 127 + contentOffsetY, x + 477, y + 145 + contentOffsetY, PANEL_COLOR);
        if (this.showCommandSections) {
            guiGraphics.fill(x + 3, y + 31 + contentOffsetY, x + 207, y + 107 + contentOffsetY, PANEL_COLOR);
            guiGraphics.fill(x + 273, y + 31 + contentOffsetY, x + 477, y + 107 + contentOffsetY, PANEL_COLOR);
        }
        guiGraphics.drawString(this.font, Component.translatable("screen.landerix.config.title"), x + 4, y + 5 + titleOffsetY, TEXT_COLOR, true);
        this.renderSlotBackplates(guiGraphics);
    }

    /**
     * Both offsets are 10 pixels in a window and 0 in fullscreen; they are read on every call, so
     * layout follows the current window mode.
     */
    private int titleOffsetY() {
        return Minecraft.getInstance().getWindow().isFullscreen() ? 0 : 10;
    }

    private int contentOffsetY() {
        return Minecraft.getInstance().getWindow().isFullscreen() ? 0 : 10;
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Coordinates here are relative to the image origin; super.renderLabels is not called, so
        // the default title and inventory labels are not drawn.
        int contentOffsetY = this.contentOffsetY();
        if (this.showCommandSections) {
            guiGraphics.drawString(this.font, "Without Item", 5, 21 + contentOffsetY, TEXT_COLOR, true);
            guiGraphics.drawString(this.font, "With Item", 275, 21 + contentOffsetY, TEXT_COLOR, true);
        }
        if (this.showCommandSections) {
            guiGraphics.drawString(this.font, "Item Opens", 6, 114 + contentOffsetY, TEXT_COLOR, true);
        }
        guiGraphics.drawString(this.font, "Item", 6, 133 + contentOffsetY, TEXT_COLOR, true);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Clicks on the ghost slot never reach slot handling: the carried stack stays on the
        // cursor and only a copy is stored.
        if (this.isInGhostSlot(mouseX, mouseY)) {
            ItemStack carried = this.menu.getCarried();
            // A blacklisted item is ignored, but the click is still consumed so it does nothing
            // else.
            if (!carried.isEmpty() && this.isBlacklistedKeyItem(carried)) {
                return true;
            }
            // Carrying 64 stone stores one stone; clicking with an empty cursor clears the
            // required item.
            this.requiredItem = carried.isEmpty() ? ItemStack.EMPTY : carried.copyWithCount(1);
            this.sendConfig();
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private boolean isBlacklistedKeyItem(ItemStack stack) {
        return ModItems.isConfigKeyBlacklisted(stack);
    }

    /**
     * x and y are offsets from the image origin; every box is 200x12 and its text is capped at
     * MAX_COMMAND_LENGTH.
     */
    private EditBox commandBox(int x, int y, String narrationKey) {
        EditBox box = new EditBox(this.font, this.leftPos + x, this.topPos + y, 200, 12, Component.translatable(narrationKey));
        box.setMaxLength(WrenchBlockConfig.MAX_COMMAND_LENGTH);
        box.setBordered(true);
        box.setTextColor(0xFFFFFF);
        box.setTextColorUneditable(0xA0A0A0);
        box.setTextShadow(true);
        return box;
    }

    private Component toggleMessage() {
        return Component.translatable(this.itemOpens ? "screen.landerix.config.yes" : "screen.landerix.config.no");
    }

    /**
     * keyUnlocked always comes from the initial config, since this screen has no control for it;
     * hidden sections keep their initial values so a save does not blank them.
     */
    private WrenchBlockConfig collectConfig() {
        return new WrenchBlockConfig(
                this.showCommandSections ? this.readCommands(this.commandsWithoutItem) : this.menu.initialConfig().commandsWithoutItem(),
                this.showCommandSections ? this.readCommands(this.commandsWithItem) : this.menu.initialConfig().commandsWithItem(),
                this.requiredItem,
                this.showCommandSections ? this.itemOpens : this.menu.initialConfig().itemOpens(),
                this.advancedKey,
                this.unbreakable,
                this.menu.initialConfig().keyUnlocked()
        );
    }

    /**
     * One entry per box in box order, empty strings included, so the list length equals the number
     * of boxes.
     */
    private List<String> readCommands(List<EditBox> boxes) {
        List<String> commands = new ArrayList<>(WrenchBlockConfig.MAX_COMMANDS);
        for (EditBox box : boxes) {
            commands.add(box.getValue());
        }
        return commands;
    }

    /**
     * The cache is updated before the packet is sent, so the client sees the change without
     * waiting for the server.
     */
    private void sendConfig() {
        if (this.initializing) {
            return;
        }
        WrenchBlockConfig config = this.collectConfig();
        this.syncClientConfig(config);
        PacketDistributor.sendToServer(new ModNetworking.SaveConfigPayload(this.menu.targetPos(), config));
    }

    /**
     * Each plate starts one pixel up and left of the slot position so the 18-pixel plate frames
     * the 16-pixel item; the ghost slot gets one too, though it is not a menu slot.
     */
    private void renderSlotBackplates(GuiGraphics guiGraphics) {
        for (Slot slot : this.menu.slots) {
            this.renderSlotBackplate(guiGraphics, this.leftPos + slot.x - 1, this.topPos + slot.y - 1);
        }
        this.renderSlotBackplate(guiGraphics, this.leftPos + SLOT_X, this.topPos + SLOT_Y + this.contentOffsetY());
    }

    /**
     * Stacked fills give a bevel: dark outer edge, light lower-right edge, mid-gray rim and dark
     * interior, with the vanilla slot sprite drawn over them.
     */
    private void renderSlotBackplate(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.fill(x, y, x + 18, y + 18, 0xFF373737);
        guiGraphics.fill(x + 1, y + 1, x + 18, y + 18, 0xFFB0B0B0);
        guiGraphics.fill(x + 1, y + 1, x + 17, y + 17, 0xFF747474);
        guiGraphics.fill(x + 2, y + 2, x + 16, y + 16, 0xFF3E3E3E);
        guiGraphics.blitSprite(SLOT_SPRITE, x, y, 18, 18);
    }

    private void renderGhostSlot(GuiGraphics guiGraphics) {
        if (!this.requiredItem.isEmpty()) {
            // The +1 centers the 16-pixel icon in the 18-pixel plate; renderFakeItem draws the
            // stack without any real slot behind it.
            guiGraphics.renderFakeItem(this.requiredItem, this.leftPos + SLOT_X + 1, this.topPos + SLOT_Y + this.contentOffsetY() + 1);
            guiGraphics.renderItemDecorations(this.font, this.requiredItem, this.leftPos + SLOT_X + 1, this.topPos + SLOT_Y + this.contentOffsetY() + 1);
        }
    }

    /**
     * Half-open range: with leftPos 100 and windowed offset, x 128 to below 146 and y topPos + 138
     * to below topPos + 156 count as inside.
     */
    private boolean isInGhostSlot(double mouseX, double mouseY) {
        int ghostY = SLOT_Y + this.contentOffsetY();
        return mouseX >= this.leftPos + SLOT_X
                && mouseX < this.leftPos + SLOT_X + 18
                && mouseY >= this.topPos + ghostY
                && mouseY < this.topPos + ghostY + 18;
    }

    /**
     * Hover areas are checked in a fixed order and the first match draws the only tooltip; if none
     * match, the vanilla slot tooltip is used.
     */
    private void renderHoverTooltips(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int contentOffsetY = this.contentOffsetY();
        // The rectangle covers the "Without Item" label, 92x10 starting at its text position.
        if (this.showCommandSections && this.isIn(mouseX, mouseY, 5, 21 + contentOffsetY, 92, 10)) {
            this.renderGrayTooltip(guiGraphics, "screen.landerix.config.tooltip.commands_without_item", mouseX, mouseY);
            return;
        }
        if (this.showCommandSections && this.isIn(mouseX, mouseY, 275, 21 + contentOffsetY, 72, 10)) {
            this.renderGrayTooltip(guiGraphics, "screen.landerix.config.tooltip.commands_with_item", mouseX, mouseY);
            return;
        }
        if (this.isIn(mouseX, mouseY, 6, 133 + contentOffsetY, 22, 10)) {
            this.renderGrayTooltip(guiGraphics, "screen.landerix.config.tooltip.item", mouseX, mouseY);
            return;
        }
        if (this.isInGhostSlot(mouseX, mouseY) && !this.requiredItem.isEmpty()) {
            guiGraphics.renderTooltip(this.font, this.requiredItem, mouseX, mouseY);
            return;
        }
        // The null checks cover a render before init has built the widgets, and the button being
        // absent when command sections are hidden.
        if (this.itemOpensButton != null && this.itemOpensButton.isHovered()) {
            this.renderGrayTooltip(guiGraphics, "screen.landerix.config.tooltip.item_opens", mouseX, mouseY);
            return;
        }
        if (this.advancedKeyCheckbox != null && this.advancedKeyCheckbox.isHovered()) {
            this.renderGrayTooltip(guiGraphics, "screen.landerix.config.tooltip.advanced_key", mouseX, mouseY);
            return;
        }
        if (this.unbreakableCheckbox != null && this.unbreakableCheckbox.isHovered()) {
            this.renderGrayTooltip(guiGraphics, "screen.landerix.config.tooltip.unbreakable", mouseX, mouseY);
            return;
        }
        super.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    private boolean isIn(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= this.leftPos + x
                && mouseX < this.leftPos + x + width
                && mouseY >= this.topPos + y
                && mouseY < this.topPos + y + height;
    }

    private void renderGrayTooltip(GuiGraphics guiGraphics, String key, int mouseX, int mouseY) {
        // Translated text is tinted gray and wrapped at 210 pixels before it is passed on as
        // lines.
        List<FormattedCharSequence> lines = this.font.split(Component.translatable(key).withStyle(ChatFormatting.GRAY), 210);
        guiGraphics.renderTooltip(this.font, lines, mouseX, mouseY);
    }

    /**
     * The cache entry is keyed by dimension id and block position, so the same position in another
     * dimension is a separate entry.
     */
    private void syncClientConfig(WrenchBlockConfig config) {
        if (Minecraft.getInstance().level != null) {
            ClientProtectedBlockCache.setConfig(Minecraft.getInstance().level.dimension().location(), this.menu.targetPos(), config);
        }
    }

    /**
     * Checkbox whose box sprite and label are drawn under one scale factor, with width and height
     * recomputed from that factor so the clickable area matches what is drawn.
     */
    private final class ConfigCheckbox extends AbstractWidget {
        private static final int BASE_BOX_SIZE = 20;
        private final Consumer<Boolean> responder;
        private boolean selected;
        private float scale = 1.0F;

        private ConfigCheckbox(int x, int y, String label, boolean selected, Consumer<Boolean> responder) {
            super(x, y, 84, 20, Component.literal(label));
            this.selected = selected;
            this.responder = responder;
            this.updateBounds();
        }

        private ConfigCheckbox setScale(float scale) {
            // Scales below 0.25 are raised to 0.25, which keeps the box and gap from collapsing.
            this.scale = Math.max(0.25F, scale);
            this.updateBounds();
            return this;
        }

        /**
         * At scale 0.8 with a 9-pixel line height: box round(16) = 16, gap round(3.2) = 3, label
         * height round(7.2) = 7, so the height is 16 and the width is 19 plus the scaled label
         * width.
         */
        private void updateBounds() {
            int boxSize = Math.max(6, Math.round(BASE_BOX_SIZE * this.scale));
            int gap = Math.max(2, Math.round(4 * this.scale));
            int labelWidth = Math.round(WrenchConfigScreen.this.font.width(this.getMessage()) * this.scale);
            int labelHeight = Math.round(WrenchConfigScreen.this.font.lineHeight * this.scale);
            this.width = boxSize + gap + labelWidth;
            this.height = Math.max(boxSize, labelHeight);
        }

        @Override
        public void onClick(double mouseX, double mouseY) {
            // State flips before the responder runs, so the screen receives the new value.
            this.selected = !this.selected;
            this.playDownSound(Minecraft.getInstance().getSoundManager());
            this.responder.accept(this.selected);
        }

        @Override
        protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            int x = this.getX();
            int y = this.getY();
            int boxSize = Math.max(6, Math.round(BASE_BOX_SIZE * this.scale));
            int labelX = x + boxSize + Math.max(2, Math.round(4 * this.scale));
            // Centers the box vertically; at scale 0.8 the height equals the box size, so boxY
            // equals y.
            int boxY = y + Math.max(0, (this.height - boxSize) / 2);
            // At scale 0.8: (16 - 7.2) / 2 = 4.4 rounds to 4, so the label starts 4 pixels down.
            int labelY = y + Math.max(0, Math.round((this.height - WrenchConfigScreen.this.font.lineHeight * this.scale) / 2.0F));
            ResourceLocation sprite = this.selected
                    ? (this.isHoveredOrFocused() ? CHECKBOX_SELECTED_HIGHLIGHTED_SPRITE : CHECKBOX_SELECTED_SPRITE)
                    : (this.isHoveredOrFocused() ? CHECKBOX_HIGHLIGHTED_SPRITE : CHECKBOX_SPRITE);

            // The sprite is drawn at its 20-pixel base size under the scale transform, giving 20 *
            // scale on screen; push and pop keep the transform from reaching later drawing.
            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(x, boxY, 0.0F);
            guiGraphics.pose().scale(this.scale, this.scale, 1.0F);
            guiGraphics.blitSprite(sprite, 0, 0, BASE_BOX_SIZE, BASE_BOX_SIZE);
            guiGraphics.pose().popPose();

            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(labelX, labelY, 0.0F);
            guiGraphics.pose().scale(this.scale, this.scale, 1.0F);
            // An inactive checkbox draws its label in gray instead of near-white.
            guiGraphics.drawString(WrenchConfigScreen.this.font, this.getMessage(), 0, 0, this.active ? 0xFFF4F7FF : 0xFF9A9A9A, true);
            guiGraphics.pose().popPose();
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput output) {
            // Narrated like a button, from its label text.
            this.defaultButtonNarrationText(output);
        }
    }
}
