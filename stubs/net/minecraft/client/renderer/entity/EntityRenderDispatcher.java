// Stand-in for Minecraft's entity renderer lookup: one player renderer, which draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class EntityRenderDispatcher {
    private final AvatarRenderer<AvatarRenderState> avatarRenderer = new AvatarRenderer<>();

    public AvatarRenderer<?> getRenderer(AvatarRenderState state) {
        return avatarRenderer;
    }
}
