// Stand-in for the local player's render state in a frame: only what the mod reads.
package net.minecraft.client.renderer.state.level;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;

import org.jetbrains.annotations.Nullable;

public class PlayerRenderState {
    /** Null when the player has no avatar to draw this frame. */
    public @Nullable AvatarRenderState avatarRenderState;
}
