// Stand-in for Minecraft's PlayerSkin: which textures a player is drawn with.
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Texture body, boolean slim) {
    /** A skin texture by its path. */
    public record Texture(Identifier texturePath) {}
}
