// Stand-in for Minecraft's key press input: only what the mod calls.
package net.minecraft.client.input;

/** A key press: GLFW key code, its scan code and the modifier bits. */
public record KeyEvent(int key, int keycode, int modifiers) {
}
