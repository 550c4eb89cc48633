package com.renronix.jordyscookbook.client.gui;

import com.mojang.blaze3d.platform.InputConstants;
import com.renronix.jordyscookbook.JordysCookbookClient;
import com.renronix.jordyscookbook.platform.Mc;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Frees the cursor over the game while the book cursor key is held, so the held cookbook's page
 * can be clicked. It doesn't pause the game, dim the world or take clicks for itself.
 */
public class BookCursorScreen extends Screen {
	/** Set by the preview to keep the screen open as if the key were held. */
	public static boolean previewHeld;

	public BookCursorScreen() {
		super(Component.empty());
	}

	/** Called every client tick: opens the screen while the key is held in game, closes it once let go. */
	public static void tick(Minecraft mc) {
		// While this screen is open the key's in-game context reads the mapping as not down, so the
		// bound key's own state is checked.
		InputConstants.Key key = JordysCookbookClient.BOOK_CURSOR_KEY.getKey();
		boolean held = previewHeld || key.getValue() != InputConstants.UNKNOWN.getValue()
				&& InputConstants.isKeyDown(mc.getWindow(), key.getValue());
		Screen screen = Mc.screen(mc);
		if (held && screen == null && mc.player != null) Mc.setScreen(new BookCursorScreen());
		else if (!held && screen instanceof BookCursorScreen) screen.onClose();
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	/** No dimmed background: the world stays as it is. */
	@Override
	public void extractBackground(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
	}
}
