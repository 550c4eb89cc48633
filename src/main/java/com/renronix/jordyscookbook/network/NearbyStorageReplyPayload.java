/*
 * Wire format for the nearby-storage answer that NearbyStorage builds. The codec writes the count
 * map, the container positions, the per-item container indices and the everything flag in that
 * order, and decodes them back through the record's constructor. Items travel as registry entries
 * and numbers as VAR_INTs. The caps on map size and list length bound what one reply can hold.
 */
package com.renronix.jordyscookbook.network;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** Server -> client: counts of the requested items nearby, the containers holding them, which containers hold each item,
 *  and whether it answers an everything-request. */
public record NearbyStorageReplyPayload(Map<Item, Integer> counts,
        List<BlockPos> containers, Map<Item, List<Integer>> where, boolean everything) implements CustomPacketPayload {
    /** Most different items one reply carries. */
    public static final int MAX_ENTRIES = 4096;

    /** Most containers listed for one item. */
    public static final int MAX_PLACES = 4;

    /**
     * Identifier the payload is registered and dispatched under.
     */
    public static final Type<NearbyStorageReplyPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("jordyscookbook", "nearby_storage_reply"));

    /**
     * The map codecs are built with HashMap::new, so the record's maps are copied into HashMaps
     * before writing; containers are capped at 1024 positions and each item's index list at
     * MAX_PLACES.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, NearbyStorageReplyPayload> STREAM_CODEC = StreamCodec
            .composite(
                    ByteBufCodecs.map(HashMap::new, ByteBufCodecs.registry(Registries.ITEM),
                            ByteBufCodecs.VAR_INT, MAX_ENTRIES),
                    payload -> new HashMap<>(payload.counts()),
                    BlockPos.STREAM_CODEC.apply(ByteBufCodecs.list(1024)),
                    NearbyStorageReplyPayload::containers,
                    ByteBufCodecs.map(HashMap::new, ByteBufCodecs.registry(Registries.ITEM),
                            ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list(MAX_PLACES)), MAX_ENTRIES),
                    payload -> new HashMap<>(payload.where()),
                    ByteBufCodecs.BOOL, NearbyStorageReplyPayload::everything,
                    NearbyStorageReplyPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
