// Stand-in for Minecraft's custom payload: a payload names its type; the type names its channel.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** The channel id a payload travels on. */
    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
