// Stand-in for Minecraft's overlay texture coordinates: only the constant the mod uses.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** Packed overlay coordinates meaning "no hurt or flash tint". */
    public static final int NO_OVERLAY = 0;

    private OverlayTexture() {}
}
