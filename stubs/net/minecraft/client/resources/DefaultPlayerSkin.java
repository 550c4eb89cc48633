// Stand-in for Minecraft's default skins: a wide or slim default skin, picked from the player's id.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    private DefaultPlayerSkin() {}

    public static PlayerSkin get(UUID id) {
        boolean slim = (id.hashCode() & 1) == 1;
        String model = slim ? "slim" : "wide";
        return new PlayerSkin(new PlayerSkin.Texture(
                Identifier.withDefaultNamespace("textures/entity/player/" + model + "/default.png")), slim);
    }
}
