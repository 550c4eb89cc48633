// Stand-in for NeoForge's client connection events: only the one the mod listens to.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** The client leaves its world (posted by Minecraft.disconnect()). */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
