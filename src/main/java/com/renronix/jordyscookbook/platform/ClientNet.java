package com.renronix.jordyscookbook.platform;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Sending from the client, the client-side twin of {@link Net}.
 */
public final class ClientNet {
    private ClientNet() {}

    public static void toServer(CustomPacketPayload payload) {
        // Like Net.toPlayer, does not check has() before sending.
        ClientPacketDistributor.sendToServer(payload);
    }

    /** Was this channel negotiated with the server? */
    public static boolean has(CustomPacketPayload.Type<?> type) {
        // No connection yet counts as lacking every channel.
        var connection = Minecraft.getInstance().getConnection();
        return connection != null && connection.hasChannel(type);
    }
}
