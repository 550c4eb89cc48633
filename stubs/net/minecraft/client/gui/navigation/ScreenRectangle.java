// Stand-in for Minecraft's GUI rectangle: only what the mod calls.
package net.minecraft.client.gui.navigation;

public record ScreenRectangle(int left, int top, int width, int height) {
}
