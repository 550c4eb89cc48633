// Stand-in for an item's render state: draws nothing.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;

public class ItemStackRenderState {
    public void submit(PoseStack poseStack, SubmitNodeCollector submit, int packedLight, int packedOverlay, int outlineColor) {
    }
}
