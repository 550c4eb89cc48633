// Stand-in for Minecraft's chat click event: only the kinds the mod sends.
package net.minecraft.network.chat;

public interface ClickEvent {
    /** Clicking runs this command. */
    record RunCommand(String command) implements ClickEvent {
    }
}
