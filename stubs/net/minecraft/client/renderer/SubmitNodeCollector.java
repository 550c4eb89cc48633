// Stand-in for Minecraft's render submission queue: custom geometry is built into a sink that keeps nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.FormattedCharSequence;

public class SubmitNodeCollector {
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        // The renderer is called at once and every vertex goes into a sink that keeps nothing.
        // Minecraft instead queues the geometry and draws it later in the frame.
        renderer.render(poseStack.last(), VertexConsumer.DISCARD);
    }

    public void submitTextBackground(PoseStack poseStack, float x0, float y0, float x1, float y1, int argb,
            Font.DisplayMode mode, int packedLight) {
    }

    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
            Font.DisplayMode mode, int packedLight, int color, int backgroundColor, int outlineColor) {
    }
}
