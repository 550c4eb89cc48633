// Stand-in for Minecraft's typed character input: only what the mod calls.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
}
