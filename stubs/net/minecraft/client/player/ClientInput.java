// Stand-in for Minecraft's movement keys of the local player: only what the mod calls.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;

public class ClientInput {
    /** The movement keys held this tick. */
    public Input keyPresses = new Input(false, false, false, false, false, false, false);
}
