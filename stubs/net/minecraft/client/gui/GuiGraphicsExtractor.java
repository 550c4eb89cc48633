// Stand-in for Minecraft's GUI draw-call collector: only what the mod calls. Nothing is drawn; the strings and
// item stacks drawn are kept, so a run can read what the last frame showed.
package net.minecraft.client.gui;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    /** The extractor of the frame drawn last (one extractor is made per frame). */
    private static GuiGraphicsExtractor lastFrame;

    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    /** Read reflectively by the mod to add its own element; plain here. */
    private final GuiRenderState guiRenderState = new GuiRenderState();
    private final List<String> strings = new ArrayList<>();
    private final List<ItemStack> items = new ArrayList<>();
    private final List<String> tooltip = new ArrayList<>();

    /** The GUI size in scaled pixels; only the height is read. */
    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiHeight = guiHeight;
        lastFrame = this;
    }

    /** The extractor the last frame drew on, or null before any frame. */
    public static GuiGraphicsExtractor lastFrame() {
        return lastFrame;
    }

    /** Each string drawn this frame, in drawing order. */
    public List<String> strings() {
        return strings;
    }

    /** Each item stack drawn this frame, in drawing order. */
    public List<ItemStack> items() {
        return items;
    }

    /** The lines of the tooltip set for the next frame; the last one set wins. */
    public List<String> tooltip() {
        return tooltip;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void nextStratum() {
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
    }

    public void disableScissor() {
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        strings.add(text);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        strings.add(text.getString());
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        strings.add(text.text());
    }

    /** Each wrapped line is kept as one string. */
    public void textWithWordWrap(Font font, FormattedText text, int x, int y, int width, int color, boolean shadow) {
        for (FormattedCharSequence line : font.split(text, width)) strings.add(line.text());
    }

    public void item(ItemStack stack, int x, int y) {
        items.add(stack);
    }

    /** The count label (or the stack's count above one) is kept as a drawn string. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y, String countLabel) {
        if (countLabel != null) strings.add(countLabel);
        else if (stack.getCount() > 1) strings.add(String.valueOf(stack.getCount()));
    }

    /** An item's tooltip: its name, then the lines ItemTooltipEvent listeners add. */
    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, Minecraft.getInstance().player, lines));
        setComponentTooltipForNextFrame(font, lines, x, y);
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        tooltip.clear();
        tooltip.add(text.getString());
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        tooltip.clear();
        lines.forEach(line -> tooltip.add(line.getString()));
    }
}
