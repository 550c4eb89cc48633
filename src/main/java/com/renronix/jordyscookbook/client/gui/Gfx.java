/*
 * Routes the book screens' drawing through static wrappers around a GuiGraphicsExtractor. A colour
 * set with color() is kept in shared static state and tints every later sprite() and texture()
 * call until resetColor() or another color() call replaces it, so a caller that changes it should
 * reset it afterwards. Text calls take their colour per call instead, and a colour with no alpha
 * byte is made opaque first. The pose calls work on the extractor's 2D matrix, which push() and
 * pop() save and restore.
 */
package com.renronix.jordyscookbook.client.gui;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

/**
 * The drawing calls the book screens use, all on a {@link GuiGraphicsExtractor}, so the
 * screens themselves make no direct rendering call.
 */
public final class Gfx {

	/**
	 * Each component is multiplied by 255 in tint(), so values from 0 to 1 cover a full byte; all
	 * four start at 1, which is plain white and leaves sprites untinted.
	 */
	private static float red = 1;
	private static float green = 1;
	private static float blue = 1;
	private static float alpha = 1;

	private Gfx() {}

	public static void color(float r, float g, float b, float a) { red = r; green = g; blue = b; alpha = a; }
	public static void resetColor() { color(1, 1, 1, 1); }

	public static void enableBlend() {}
	public static void disableBlend() {}

	/** The ARGB the current colour works out to; components are rounded rather than truncated. */
	private static int tint() {
		// Each component is shifted into its own byte; for example, alpha 0.5 gives 127.5, which
		// rounds to 128 (0x80), so color(1, 1, 1, 0.5f) yields 0x80FFFFFF where truncation would
		// have given 0x7F.
		return Math.round(alpha * 255) << 24
				| Math.round(red * 255) << 16
				| Math.round(green * 255) << 8
				| Math.round(blue * 255);
	}

	/** A colour given without alpha is drawn fully opaque. */
	private static int opaque(int argb) {
		// For example, 0x404040 has a zero top byte and becomes 0xFF404040, while 0x80FFFFFF keeps
		// its alpha; a colour meant to be fully transparent is therefore drawn opaque too.
		return (argb & 0xFF000000) == 0 ? argb | 0xFF000000 : argb;
	}

	public static void sprite(GuiGraphicsExtractor gg, Identifier spriteId, int x, int y, int width, int height) {
		// Multiplied by the colour from color(), so a leftover tint from an earlier caller carries
		// into this sprite.
		gg.blitSprite(RenderPipelines.GUI_TEXTURED, spriteId, x, y, width, height, tint());
	}

	public static void texture(GuiGraphicsExtractor gg, Identifier tex, int x, int y, int width, int height,
	                           float u, float v, int regionWidth, int regionHeight, int texWidth, int texHeight) {
		// The texture region is tinted with the same shared colour as sprite().
		gg.blit(RenderPipelines.GUI_TEXTURED, tex, x, y, u, v, width, height,
				regionWidth, regionHeight, texWidth, texHeight, tint());
	}

	public static void effectIcon(GuiGraphicsExtractor gg, MobEffectInstance effect, int x, int y, int size) {
		// Passes no tint, so effect icons are unaffected by color().
		gg.blitSprite(RenderPipelines.GUI_TEXTURED, Hud.getMobEffectSprite(effect.getEffect()), x, y, size, size);
	}

	public static void fill(GuiGraphicsExtractor gg, int x0, int y0, int x1, int y1, int color) {
		// The colour goes through unchanged, unlike text, so its alpha byte is used exactly as
		// given.
		gg.fill(x0, y0, x1, y1, color);
	}

	public static void outline(GuiGraphicsExtractor gg, int x, int y, int width, int height, int color) {
		gg.outline(x, y, width, height, color);
	}

	public static void text(GuiGraphicsExtractor gg, Font font, String text, int x, int y, int color, boolean shadow) {
		gg.text(font, text, x, y, opaque(color), shadow);
	}

	public static void text(GuiGraphicsExtractor gg, Font font, Component text, int x, int y, int color, boolean shadow) {
		gg.text(font, text, x, y, opaque(color), shadow);
	}

	public static void text(GuiGraphicsExtractor gg, Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
		gg.text(font, text, x, y, opaque(color), shadow);
	}

	/** Draws text word-wrapped at the given width. */
	public static void wordWrap(GuiGraphicsExtractor gg, Font font, FormattedText text, int x, int y, int width, int color) {
		// The final false draws the wrapped lines without a shadow.
		gg.textWithWordWrap(font, text, x, y, width, opaque(color), false);
	}

	public static void item(GuiGraphicsExtractor gg, ItemStack stack, int x, int y) {
		gg.item(stack, x, y);
	}

	public static void itemDecorations(GuiGraphicsExtractor gg, Font font, ItemStack stack, int x, int y, String countLabel) {
		gg.itemDecorations(font, stack, x, y, countLabel);
	}

	/** Registered for the next frame. */
	public static void tooltip(GuiGraphicsExtractor gg, Font font, ItemStack stack, int x, int y) {
		gg.setTooltipForNextFrame(font, stack, x, y);
	}

	public static void tooltip(GuiGraphicsExtractor gg, Font font, Component text, int x, int y) {
		gg.setTooltipForNextFrame(font, text, x, y);
	}

	public static void tooltip(GuiGraphicsExtractor gg, Font font, List<Component> lines, int x, int y) {
		gg.setComponentTooltipForNextFrame(font, lines, x, y);
	}

	public static void push(GuiGraphicsExtractor gg) {
		// Each push() needs a matching pop(), or the translate and scale calls made in between
		// stay applied to everything drawn afterwards.
		gg.pose().pushMatrix();
	}

	public static void pop(GuiGraphicsExtractor gg) {
		gg.pose().popMatrix();
	}

	public static void translate(GuiGraphicsExtractor gg, float x, float y) {
		gg.pose().translate(x, y);
	}

	public static void scale(GuiGraphicsExtractor gg, float s) {
		gg.pose().scale(s, s);
	}

	public static void widget(GuiGraphicsExtractor gg, Renderable widget, int mouseX, int mouseY, float partialTick) {
		// Delegates to the widget itself, passing the mouse position and partial tick through for
		// hover and animation.
		widget.extractRenderState(gg, mouseX, mouseY, partialTick);
	}

	/** Starts a new stratum, so what is drawn next lands above what came before. */
	public static void raise(GuiGraphicsExtractor gg) {
		gg.nextStratum();
	}
}
