// Stand-in for Minecraft's "connection lost" screen: only what the mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** Shown after the client is dropped. */
public class DisconnectedScreen extends Screen {
    private final Screen parent;

    public DisconnectedScreen(Screen parent, Component title, Component reason) {
        super(title);
        this.parent = parent;
    }

    /** Closing goes back to the screen it came from. */
    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
