// Stand-in transport for NeoForge payloads between the one server and the one client in this process.
package net.neoforged.neoforge.network.registration;

import com.mojang.logging.LogUtils;

import io.netty.buffer.Unpooled;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import org.slf4j.Logger;

/**
 * Every payload is written with its codec into a netty buffer and read back, as it would cross the
 * wire. The handler runs on arrival; the work it enqueues runs on the receiving side's next tick, on the server
 * among its other tasks in the order the client sent them.
 */
public final class NetworkRegistry {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** The server player the one client plays as; set by the loader. */
    public static ServerPlayer clientPlayer;

    private record Channel<T extends CustomPacketPayload>(
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    private static final Map<Identifier, Channel<?>> TO_CLIENT = new HashMap<>();
    private static final Map<Identifier, Channel<?>> TO_SERVER = new HashMap<>();
    private static final Queue<Runnable> CLIENT_WORK = new ArrayDeque<>();
    private static final Map<ServerPlayer, List<CustomPacketPayload>> RECEIVED = new IdentityHashMap<>();

    private NetworkRegistry() {}

    static <T extends CustomPacketPayload> void register(boolean toClient, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        (toClient ? TO_CLIENT : TO_SERVER).put(type.id(), new Channel<>(codec, handler));
    }

    /** Registered in either direction. */
    public static boolean hasChannel(CustomPacketPayload.Type<?> type) {
        return TO_CLIENT.containsKey(type.id()) || TO_SERVER.containsKey(type.id());
    }

    /**
     * To the one client if {@code player} is {@link #clientPlayer}; any other player only keeps what it
     * received in {@link #received}.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Channel<?> channel = channel(TO_CLIENT, payload);
        CustomPacketPayload decoded = transfer(channel, payload);
        if (decoded == null) return;
        if (player == clientPlayer) {
            deliver(channel, decoded, Minecraft.getInstance().player, CLIENT_WORK::add);
        } else {
            received(player).add(decoded);
        }
    }

    /** From the one client to the server, as {@link #clientPlayer}. */
    public static void sendToServer(CustomPacketPayload payload) {
        Channel<?> channel = channel(TO_SERVER, payload);
        if (clientPlayer == null) {
            LOGGER.warn("No client player: payload {} dropped", payload.type().id());
            return;
        }
        CustomPacketPayload decoded = transfer(channel, payload);
        if (decoded != null) deliver(channel, decoded, clientPlayer, clientPlayer.getServer()::execute);
    }

    /** From another player's client (one with no client in this process) to the server, as {@code player}. */
    public static void sendToServer(ServerPlayer player, CustomPacketPayload payload) {
        Channel<?> channel = channel(TO_SERVER, payload);
        CustomPacketPayload decoded = transfer(channel, payload);
        if (decoded != null) deliver(channel, decoded, player, player.getServer()::execute);
    }

    /** What a player other than the client's received, in order. */
    public static List<CustomPacketPayload> received(ServerPlayer player) {
        return RECEIVED.computeIfAbsent(player, p -> new ArrayList<>());
    }

    /** Runs the client work queued before this call; called by the client tick. */
    public static void runClientWork() {
        run(CLIENT_WORK);
    }

    /** Forgets channels, queued work, received payloads and the client player (a fresh load). */
    public static void reset() {
        TO_CLIENT.clear();
        TO_SERVER.clear();
        CLIENT_WORK.clear();
        RECEIVED.clear();
        clientPlayer = null;
    }

    private static Channel<?> channel(Map<Identifier, Channel<?>> channels, CustomPacketPayload payload) {
        Channel<?> channel = channels.get(payload.type().id());
        if (channel == null) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered for this direction");
        }
        return channel;
    }

    /** Encodes into a buffer and decodes from it; null (logged) when that fails, as a disconnect would. */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T transfer(Channel<T> channel, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        try {
            channel.codec().encode(buf, (T) payload);
            T decoded = channel.codec().decode(buf);
            if (buf.readableBytes() > 0) {
                throw new IllegalStateException(buf.readableBytes() + " bytes left unread");
            }
            return decoded;
        } catch (RuntimeException e) {
            LOGGER.error("Payload {} failed to cross the connection; dropped", payload.type().id(), e);
            return null;
        } finally {
            buf.release();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Channel<T> channel, CustomPacketPayload payload,
            Player player, Consumer<Runnable> work) {
        channel.handler().handle((T) payload, new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            @Override
            public void enqueueWork(Runnable task) {
                work.accept(task);
            }
        });
    }

    private static void run(Queue<Runnable> work) {
        for (int n = work.size(); n > 0; n--) {
            work.poll().run();
        }
    }
}
