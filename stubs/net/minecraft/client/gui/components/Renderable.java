// Stand-in for Minecraft's drawable GUI element: only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface Renderable {
    void extractRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick);
}
