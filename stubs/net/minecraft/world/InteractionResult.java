// Stand-in for Minecraft's InteractionResult: only what the mod calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

    /** Whether the interaction did something (so nothing else should handle it). */
    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
