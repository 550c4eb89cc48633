// Stand-in for the player-shaped entity renderer: draws nothing.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;

public class AvatarRenderer<S extends AvatarRenderState> {
    /**
     * Both hand methods are empty here. Minecraft draws the first-person arm with the given skin.
     */
    public void renderRightHand(PoseStack poseStack, SubmitNodeCollector submit, int packedLight, Identifier skin, boolean sleeve) {
    }

    public void renderLeftHand(PoseStack poseStack, SubmitNodeCollector submit, int packedLight, Identifier skin, boolean sleeve) {
    }
}
