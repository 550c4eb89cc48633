// Stand-in for Minecraft's chat box: only what the mod calls. Nothing is drawn, so it holds nothing.
package net.minecraft.client.gui.components;

public class ChatComponent {
    /** Empties the chat: the stand-in's shows nothing, so there is nothing to drop. */
    public void clearMessages(boolean clearSentHistory) {
    }
}
