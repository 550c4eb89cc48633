package com.renronix.jordyscookbook.client.gui;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Draws GUI sprites straight from resource-pack textures (textures/gui/sprites/<sprite>.png). */
final class Sprites {
	private record Info(ResourceLocation texture, int width, int height, int border) {}

	/** Texture, size and nine-slice border (mcmeta "gui.scaling") per sprite; border 0 = stretch whole image. */
	private static final Map<ResourceLocation, Info> BORDERS = new HashMap<>();

	private Sprites() {}

	static void draw(GuiGraphics gg, ResourceLocation sprite, int x, int y, int w, int h) {
		// Looked up once per sprite and cached, including the defaults kept when loading fails, so
		// a missing file is not read again.
		Info b = BORDERS.computeIfAbsent(sprite, Sprites::loadBorder);
		int border = b.border(), tw = b.width(), th = b.height();
		// Targets narrower or shorter than two borders fall back to a plain stretch instead of
		// getting negative inner sizes.
		if (border > 0 && w >= 2 * border && h >= 2 * border) {
			// nine-slice: corners fixed, edges and centre stretched over the inner region
			int iw = w - 2 * border, ih = h - 2 * border;
			int iu = tw - 2 * border, iv = th - 2 * border;
			// E.g. border 4, texture width 16, w 40: columns start at x, x+4, x+36 with widths 4,
			// 32, 4, sampled from u 0, 4, 12.
			int[] dx = {x, x + border, x + w - border};
			int[] dw = {border, iw, border};
			int[] du = {0, border, tw - border};
			int[] duw = {border, iu, border};
			int[] dy = {y, y + border, y + h - border};
			int[] dh = {border, ih, border};
			int[] dv = {0, border, th - border};
			int[] dvh = {border, iv, border};
			// Zero-size cells are skipped, e.g. the centre column when w is exactly two borders.
			for (int row = 0; row < 3; row++)
				for (int col = 0; col < 3; col++)
					if (dw[col] > 0 && dh[row] > 0)
						gg.m_280411_(b.texture(), dx[col], dy[row], dw[col], dh[row],
								du[col], dv[row], duw[col], dvh[row], tw, th);
		} else {
			gg.m_280411_(b.texture(), x, y, w, h, 0.0F, 0.0F, tw, th, tw, th);
		}
	}

	/** Texture location, size from the png header and border from the mcmeta. */
	private static Info loadBorder(ResourceLocation sprite) {
		ResourceLocation png = new ResourceLocation(sprite.m_135827_(), "textures/gui/sprites/" + sprite.m_135815_() + ".png");
		var resources = Minecraft.m_91087_().m_91098_();
		// 16x16 and no border are kept when either file is missing or unreadable.
		int tw = 16, th = 16, border = 0;
		try (InputStream in = resources.m_215595_(png)) {
			// PNG signature plus IHDR chunk header: width and height are bytes 16-23, big-endian
			byte[] hdr = in.readNBytes(24);
			tw = ((hdr[16] & 255) << 24) | ((hdr[17] & 255) << 16) | ((hdr[18] & 255) << 8) | (hdr[19] & 255);
			th = ((hdr[20] & 255) << 24) | ((hdr[21] & 255) << 16) | ((hdr[22] & 255) << 8) | (hdr[23] & 255);
		} catch (Exception e) { /* defaults */ }
		ResourceLocation meta = new ResourceLocation(png.m_135827_(), png.m_135815_() + ".mcmeta");
		try (InputStream in = resources.m_215595_(meta)) {
			var json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			var scaling = json.getAsJsonObject("gui").getAsJsonObject("scaling");
			// Only a single-number border is used; any other shape or a missing key leaves 0.
			if ("nine_slice".equals(scaling.get("type").getAsString()) && scaling.get("border").isJsonPrimitive())
				border = scaling.get("border").getAsInt();
		} catch (Exception e) { /* plain stretch */ }
		return new Info(png, tw, th, border);
	}
}
