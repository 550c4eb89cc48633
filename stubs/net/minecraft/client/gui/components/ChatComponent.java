// Stand-in for Minecraft's chat box: only what the mod calls. Keeps the messages shown, in order.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    public void addMessage(Component message) {
        messages.add(message);
    }

    /** The messages shown, oldest first. */
    public List<Component> getMessages() {
        return messages;
    }

    /** Empties the chat; whether typed history goes too does not matter here. */
    public void clearMessages(boolean clearSentHistory) {
        messages.clear();
    }
}
