// Stand-in for Minecraft's Prediction: whether the client predicts an action. Only what the mod passes.
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY
}
