/*
 * Empty client-to-server request to unequip the cookbook from its Curios slot; with no fields, its
 * codec writes no bytes and decoding yields one shared instance.
 */
package com.renronix.jordyscookbook.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client → server: unequip the cookbook from its Curios slot.
 */
public record UnequipCookbookFromCurioPayload() implements CustomPacketPayload {
    /**
     * Client and server must use this same namespace and path for the packet to be recognised.
     */
    public static final Type<UnequipCookbookFromCurioPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("jordyscookbook", "unequip_cookbook_from_curio"));

    /**
     * Sharing one instance is harmless because the record holds no state.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, UnequipCookbookFromCurioPayload> STREAM_CODEC =
            StreamCodec.unit(new UnequipCookbookFromCurioPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
