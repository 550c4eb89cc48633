// Stand-in for NeoForge's client tick events, posted by Minecraft.tick().
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    /** Before the client's tick work. */
    public static class Pre extends ClientTickEvent {
    }

    /** After the client's tick work. */
    public static class Post extends ClientTickEvent {
    }
}
