// Stand-in for Minecraft's tutorial progress: only what the mod sets.
package net.minecraft.client.tutorial;

public enum TutorialSteps {
    MOVEMENT,
    NONE
}
