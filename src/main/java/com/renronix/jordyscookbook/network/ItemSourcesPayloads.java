package com.renronix.jordyscookbook.network;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** The "where do I get this" data for the ingredient tooltip: which loot tables can produce an
 *  item. See {@link ItemSources} for how it is gathered. */
public final class ItemSourcesPayloads {

    private ItemSourcesPayloads() {}

    /** Most loot tables sent for one item. */
    public static final int MAX_SOURCES = 12;

    /** Most items asked about or answered at once. */
    public static final int MAX_ITEMS = 256;

    /** Client -> server: the items whose sources you want. */
    public record Request(List<Item> items) implements CustomPacketPayload {
        public static final Type<Request> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("jordyscookbook", "item_sources_request"));
        /**
         * Items travel as registry ids. A list longer than MAX_ITEMS fails to decode, so the
         * sender must trim it.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Request> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.registry(Registries.ITEM).apply(ByteBufCodecs.list(MAX_ITEMS)), Request::items,
                Request::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /** Server -> client: the loot tables each requested item appeared in, most relevant first. */
    public record Reply(Map<Item, List<Identifier>> sources) implements CustomPacketPayload {
        public static final Type<Reply> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("jordyscookbook", "item_sources_reply"));
        /**
         * Both limits are enforced when read: up to 256 items, each with up to 12 tables, which is
         * the cap collect applies.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Reply> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.map(HashMap::new, ByteBufCodecs.registry(Registries.ITEM),
                        Identifier.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_SOURCES)), MAX_ITEMS),
                reply -> new HashMap<>(reply.sources()),
                Reply::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
