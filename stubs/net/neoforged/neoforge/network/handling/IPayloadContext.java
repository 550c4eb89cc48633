// Stand-in for NeoForge's payload context: the receiving side's player and its main-thread queue.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The receiving client's player, or the sending server player. */
    Player player();

    /** Runs the work on the receiving side's next tick. */
    void enqueueWork(Runnable work);
}
