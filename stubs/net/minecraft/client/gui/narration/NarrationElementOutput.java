// Stand-in for Minecraft's narration output: nothing is narrated, so it has no members the mod calls.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
