/*
 * Empty network message from client to server asking to move the cookbook into a curio slot; only
 * its type identifier distinguishes it.
 */
package com.renronix.jordyscookbook.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Client -> server: asks to put the cookbook into a curio slot. Carries no data. */
public record EquipCookbookToCurioPayload() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<EquipCookbookToCurioPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    Identifier.fromNamespaceAndPath("jordyscookbook", "equip_cookbook_to_curio"));

    /**
     * The unit codec writes no bytes and decodes every message to that one shared instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, EquipCookbookToCurioPayload>
            STREAM_CODEC = StreamCodec.unit(new EquipCookbookToCurioPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
