// Stand-in for Minecraft's tab-list entry of a player: only what the mod calls.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    /** No skins are downloaded here, so every player wears the default skin for their id. */
    public PlayerSkin getSkin() {
        return DefaultPlayerSkin.get(profile.id());
    }
}
