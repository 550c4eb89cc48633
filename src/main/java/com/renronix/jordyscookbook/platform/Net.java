/*
 * Puts NeoForge payload registration behind a small Registrar interface and counts incoming
 * payloads. register adds a listener for the payload-handler registration event. When that event
 * fires, the caller's factory gets a Registrar whose toClient and toServer calls register
 * play-phase channels under protocol version "1". Each handler is wrapped so it runs through
 * enqueueWork and first adds one to the RECEIVED count for its payload id. toPlayer sends a
 * payload to one player, and has checks whether that player's connection negotiated a channel.
 */
package com.renronix.jordyscookbook.platform;

import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Payload registration and sending, the NeoForge-specific networking code.
 */
public final class Net {
    private Net() {}

    /** How many payloads were received this session, keyed by payload id. */
    public static final Map<String, Integer> RECEIVED = new ConcurrentHashMap<>();

    /**
     * Read once when the class loads, from a JVM system property; starting with
     * -Djordyscookbook.nettest.log=true logs every received payload.
     */
    private static final boolean LOG = Boolean.getBoolean("jordyscookbook.nettest.log");

    private static void received(CustomPacketPayload.Type<?> type) {
        // merge stores 1 for a new id and adds 1 otherwise, so three arrivals of the same payload
        // leave 3; the concurrent map makes each update atomic.
        RECEIVED.merge(type.id().toString(), 1, Integer::sum);
        if (LOG) LogUtils.getLogger().info("[nettest] received {}", type.id());
    }

    /**
     * Register payload channels. Handlers are enqueued to run on the main thread.
     */
    public static void register(IEventBus modBus, Consumer<Registrar> factory) {
        modBus.addListener(RegisterPayloadHandlersEvent.class, event -> {
            // Built anew for each registration event; neither method reads its Class argument,
            // because the type and codec fully describe the channel.
            Registrar registrar = new Registrar() {
                @Override
                public <T extends CustomPacketPayload> void toClient(
                        Class<T> ignored, CustomPacketPayload.Type<T> type,
                        StreamCodec<? super RegistryFriendlyByteBuf, T> codec, Consumer<T> handler) {
                    event.registrar("1").playToClient(type, codec, (payload, ctx) ->
                            ctx.enqueueWork(() -> {
                                received(type);
                                handler.accept(payload);
                            }));
                }

                @Override
                public <T extends CustomPacketPayload> void toServer(
                        Class<T> ignored, CustomPacketPayload.Type<T> type,
                        StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, ServerPlayer> handler) {
                    event.registrar("1").playToServer(type, codec, (payload, ctx) ->
                            ctx.enqueueWork(() -> {
                                received(type);
                                // A payload whose context player is not a ServerPlayer is still
                                // counted, but its handler is skipped.
                                if (ctx.player() instanceof ServerPlayer sp) handler.accept(payload, sp);
                            }));
                }
            };
            factory.accept(registrar);
        });
    }

    public interface Registrar {
        <T extends CustomPacketPayload> void toClient(
                Class<T> payloadClass, CustomPacketPayload.Type<T> type,
                StreamCodec<? super RegistryFriendlyByteBuf, T> codec, Consumer<T> handler);

        <T extends CustomPacketPayload> void toServer(
                Class<T> payloadClass, CustomPacketPayload.Type<T> type,
                StreamCodec<? super RegistryFriendlyByteBuf, T> codec, BiConsumer<T, ServerPlayer> handler);
    }

    public static void toPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    /** Was this channel negotiated with {@code player}? */
    public static boolean has(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        // A player with a null connection counts as not having the channel instead of causing an
        // exception.
        return player.connection != null && player.connection.hasChannel(type);
    }
}
