// Stand-in for Minecraft's mouse button with modifiers: only what the mod calls.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
