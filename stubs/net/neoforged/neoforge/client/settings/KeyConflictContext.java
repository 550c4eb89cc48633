// Stand-in for NeoForge's key conflict contexts: when a key mapping counts as active.
package net.neoforged.neoforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext {
    /** Active everywhere. */
    UNIVERSAL,
    /** Active only while a screen is open. */
    GUI,
    /** Active only in game, with no screen open. */
    IN_GAME;

    public boolean isActive() {
        return switch (this) {
            case UNIVERSAL -> true;
            case GUI -> Minecraft.getInstance().screen != null;
            case IN_GAME -> Minecraft.getInstance().screen == null;
        };
    }
}
