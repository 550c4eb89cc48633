/*
 * Carries the items a client wants counted and a flag asking for everything to be counted. The
 * codec writes the items as a registry-entry list capped at MAX_ITEMS, then the flag, and reads
 * them back in that order.
 */
package com.renronix.jordyscookbook.network;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** Client -> server: count these in reach. The server decides whether to answer. */
public record NearbyStorageRequestPayload(List<Item> items, boolean everything)
        implements CustomPacketPayload {
    /** Most items one request may ask about. */
    public static final int MAX_ITEMS = 256;

    /**
     * Identifier the payload is registered and dispatched under.
     */
    public static final Type<NearbyStorageRequestPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("jordyscookbook", "nearby_storage_request"));

    /**
     * The list is sent even when everything is true; NearbyStorage ignores it in that mode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, NearbyStorageRequestPayload> STREAM_CODEC = StreamCodec
            .composite(
                    ByteBufCodecs.registry(Registries.ITEM).apply(ByteBufCodecs.list(MAX_ITEMS)),
                    NearbyStorageRequestPayload::items,
                    ByteBufCodecs.BOOL,
                    NearbyStorageRequestPayload::everything,
                    NearbyStorageRequestPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
