// Stand-in for Minecraft's chat hover event: only the kinds the mod sends.
package net.minecraft.network.chat;

public interface HoverEvent {
    /** Hovering shows this text. */
    record ShowText(Component value) implements HoverEvent {
    }
}
