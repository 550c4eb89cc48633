package com.renronix.jordyscookbook.client.gui;

import com.renronix.jordyscookbook.JordysCookbook;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class OpenCookbookButton extends ImageButton {
	private static final int ICON_SIZE = 16;
	private static final ItemStack ICON = new ItemStack(JordysCookbook.COOKBOOK.get());
	private static final int GAP_ABOVE_VANILLA_BUTTON = 1;

	/** Default placement offset from the GUI top-left, and the button size. */
	public static final int OFFSET_X = 5;
	public static final int OFFSET_Y = 15;
	public static final int WIDTH = 20;
	public static final int HEIGHT = 19;

	/** Per-mod Y offsets used when the vanilla button can't be found to anchor against. */
	private static final java.util.Map<String, Integer> FALLBACK_OFFSET_Y_OVERRIDES = java.util.Map.of(
			"farm_and_charm", 25,
			"vinery", 25,
			"herbalbrews", 50
	);

	private record PixelOffset(int x, int y) {
	}

	/** Per-mod pixel deltas applied when the button is moved above the screen to avoid a slot. */
	private static final java.util.Map<String, PixelOffset> ABOVE_SCREEN_OFFSET_ADJUSTMENTS = java.util.Map.of(
			"meadow", new PixelOffset(68, 72)
	);

	/**
	 * Null when the field can't be reached, which disables anchoring to the vanilla button.
	 */
	private static final Field SPRITES_FIELD = resolveSpritesField();

	/**
	 * The sprite set is not exposed by ImageButton, so it is read reflectively to recognise the
	 * vanilla recipe-book button.
	 */
	private static Field resolveSpritesField() {
		try {
			Field field = ImageButton.class.getDeclaredField("sprites");
			field.setAccessible(true);
			return field;
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/** Finds the vanilla recipe-book button by its sprite set, skipping our own instance. */
	private static net.minecraft.client.gui.components.ImageButton findVanillaButton(AbstractContainerScreen<?> owner) {
		if (SPRITES_FIELD == null) {
			return null;
		}
		for (net.minecraft.client.gui.components.events.GuiEventListener child : owner.children()) {
			// Our own button uses the same sprite set, so it must be skipped or it would match
			// itself.
			if (child instanceof OpenCookbookButton || !(child instanceof net.minecraft.client.gui.components.ImageButton imageButton)) {
				continue;
			}
			try {
				// Reference comparison: only a button built with the exact shared sprite constant
				// counts as the vanilla one.
				if (SPRITES_FIELD.get(imageButton) == RecipeBookComponent.RECIPE_BUTTON_SPRITES) {
					return imageButton;
				}
			} catch (ReflectiveOperationException ignored) {
			}
		}
		return null;
	}

	private final AbstractContainerScreen<?> owner;
	private final int offsetX;
	private final int offsetY;

	public OpenCookbookButton(AbstractContainerScreen<?> owner, int offsetX, int offsetY, int width, int height, Button.OnPress onPress) {
		super(owner.getGuiLeft() + offsetX, owner.getGuiTop() + offsetY, width, height,
				RecipeBookComponent.RECIPE_BUTTON_SPRITES, onPress,
				Component.translatable("gui.jordyscookbook.cookbook.title"));
		this.owner = owner;
		net.minecraft.client.gui.components.ImageButton vanillaButton = findVanillaButton(owner);
		if (vanillaButton != null) {
			// Anchor directly above the real vanilla button, a fixed 1px gap apart.
			this.offsetX = vanillaButton.getX() - owner.getGuiLeft();
			// Offsets are stored relative to the GUI origin so the button follows the screen when
			// it moves. Example: vanilla at y=70, guiTop=40, height 19 gives offsetY 70-40-19-1 =
			// 10.
			this.offsetY = vanillaButton.getY() - owner.getGuiTop() - height - GAP_ABOVE_VANILLA_BUTTON;
		} else {
			String namespace = CookbookSidePanel.menuNamespace(owner.getMenu());
			// A per-mod override replaces the caller's offsetY rather than adding to it.
			Integer override = namespace == null ? null : FALLBACK_OFFSET_Y_OVERRIDES.get(namespace);
			int candidateOffsetY = override != null ? override : offsetY;

			// The candidate spot is tested against slot squares; if it covers one, the button goes
			// above the screen instead.
			if (!overlapsAnySlot(owner, owner.getGuiLeft() + offsetX, owner.getGuiTop() + candidateOffsetY, width, height)) {
				this.offsetX = offsetX;
				this.offsetY = candidateOffsetY;
			} else {
				// Move above the screen, shifted by any per-mod adjustment.
				PixelOffset adjust = namespace == null ? null : ABOVE_SCREEN_OFFSET_ADJUSTMENTS.get(namespace);
				this.offsetX = offsetX + (adjust == null ? 0 : adjust.x());
				// Negative offset puts the button's bottom 1px above the GUI top. Example: height
				// 19 with no adjustment gives -20; with the meadow delta it becomes -20+72 = 52,
				// and x shifts by 68.
				this.offsetY = -height - GAP_ABOVE_VANILLA_BUTTON + (adjust == null ? 0 : adjust.y());
			}
		}
	}

	/**
	 * Slots are treated as 16x16 squares at their menu position; the rectangles overlap only if
	 * they intersect on both axes, and touching edges do not count.
	 */
	private static boolean overlapsAnySlot(AbstractContainerScreen<?> owner, int x, int y, int width, int height) {
		for (net.minecraft.world.inventory.Slot slot : owner.getMenu().slots) {
			int slotX = owner.getGuiLeft() + slot.x;
			int slotY = owner.getGuiTop() + slot.y;
			if (x < slotX + 16 && x + width > slotX && y < slotY + 16 && y + height > slotY) {
				return true;
			}
		}
		return false;
	}

	/** Current screen-space position, following the owner screen's current GUI origin. */
	int currentX() {
		return owner.getGuiLeft() + offsetX;
	}

	int currentY() {
		return owner.getGuiTop() + offsetY;
	}

	@Override
	public void renderWidget(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
		// Only active and drawn while the vanilla recipe book is not visible.
		this.active = !CookbookSidePanel.isVanillaBookVisible(this.owner);
		if (!this.active) {
			return;
		}

		// Position is refreshed before drawing because the GUI origin can change after
		// construction.
		this.setX(currentX());
		this.setY(currentY());
		super.renderWidget(gg, mouseX, mouseY, partialTick);
		// Draw the cookbook item centred on the button.
		int iconX = this.getX() + (getWidth() - ICON_SIZE) / 2;
		int iconY = this.getY() + (getHeight() - ICON_SIZE) / 2;
		// The item is drawn at 0,0 under a translated pose; push/pop keeps the translation from
		// leaking into later rendering.
		gg.pose().pushPose();
		gg.pose().translate(iconX, iconY, 0);
		gg.renderItem(ICON, 0, 0);
		gg.pose().popPose();
	}
}
