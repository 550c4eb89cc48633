/*
 * Registers plain Runnable callbacks on the NeoForge game event bus, at the end of each client
 * tick or after each frame; the event object is dropped, so handlers get no tick or frame data.
 */
package com.renronix.jordyscookbook.platform;

import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client tick and per-frame hooks.
 */
public final class ClientEvents {
    private ClientEvents() {}

    public static void clientTick(Runnable handler) {
        // Each call adds another listener and none are ever removed, so registering the same
        // handler twice runs it twice per tick.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> handler.run());
    }

    /** Runs the handler after every rendered frame. */
    public static void frame(Runnable handler) {
        NeoForge.EVENT_BUS.addListener(RenderFrameEvent.Post.class, event -> handler.run());
    }
}
