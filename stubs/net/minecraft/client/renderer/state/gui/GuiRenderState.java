// Stand-in for the GUI elements of a frame: an added element is built into a sink that keeps nothing.
package net.minecraft.client.renderer.state.gui;

import com.mojang.blaze3d.vertex.VertexConsumer;

public class GuiRenderState {
    public void addGuiElement(GuiElementRenderState element) {
        element.buildVertices(VertexConsumer.DISCARD);
    }
}
