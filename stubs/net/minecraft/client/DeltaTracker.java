// Stand-in for Minecraft's frame timing: how far the frame is between two ticks.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** A frame drawn exactly on a tick. */
    DeltaTracker ONE = runsNormally -> 1f;
}
