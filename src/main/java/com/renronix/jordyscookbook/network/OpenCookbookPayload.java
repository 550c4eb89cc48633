/*
 * A payload with no fields, whose arrival alone is the message.
 */
package com.renronix.jordyscookbook.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Asks to open the cookbook; carries no data. */
public record OpenCookbookPayload() implements CustomPacketPayload {
    public static final Type<OpenCookbookPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("jordyscookbook", "open_cookbook"));

    /**
     * A unit codec writes no bytes and decodes every message to this one instance, which works
     * because the record has no state.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenCookbookPayload> STREAM_CODEC =
            StreamCodec.unit(new OpenCookbookPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
