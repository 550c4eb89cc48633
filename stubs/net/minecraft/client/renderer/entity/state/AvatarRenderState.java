// Stand-in for the render state of a player-shaped entity: only the fields the mod reads.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.player.PlayerSkin;

public class AvatarRenderState {
    public PlayerSkin skin;
    public boolean showRightSleeve;
    public boolean showLeftSleeve;
}
