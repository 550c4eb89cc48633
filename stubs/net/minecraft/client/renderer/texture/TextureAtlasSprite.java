// Stand-in for a sprite in a texture atlas: its atlas and its uv rectangle there.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier atlasLocation, Identifier name, float getU0, float getV0, float getU1, float getV1) {
}
