// Stand-in for Minecraft's ByteBufCodecs: the basic stream codecs the mod builds its payloads from.
package net.minecraft.network.codec;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.IntFunction;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.Registry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    /** Longest string STRING_UTF8 reads, in chars. */
    private static final int MAX_STRING_LENGTH = 32767;

    public static final StreamCodec<ByteBuf, Boolean> BOOL =
            StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);

    /** 7 bits per byte, low bits first; the high bit says another byte follows. At most 5 bytes. */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buf, value) -> {
        int v = value;
        while ((v & ~0x7F) != 0) {
            buf.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        buf.writeByte(v);
    }, buf -> {
        int result = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            result |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return result;
        }
    });

    /** A VAR_INT byte count, then the UTF-8 bytes; fails to decode past MAX_STRING_LENGTH chars. */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buf, value) -> {
        // Strings are not checked on encode; Minecraft's STRING_UTF8 refuses to write more than
        // 32767 chars.
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        VAR_INT.encode(buf, bytes.length);
        buf.writeBytes(bytes);
    }, buf -> {
        int length = VAR_INT.decode(buf);
        if (length < 0 || length > MAX_STRING_LENGTH * 3) {
            throw new IllegalStateException("String of " + length + " bytes is too long");
        }
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > MAX_STRING_LENGTH) throw new IllegalStateException("String too long");
        return text;
    });

    /** A registered value, sent as its id; unregistered values fail to encode, unknown ids to decode. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        // Sends the entry's text id, while Minecraft's registry codec sends its numeric registry
        // id as a VarInt, so the bytes differ.
        return StreamCodec.of((buf, value) -> {
            Identifier id = lookup(buf, key).getKey(value);
            if (id == null) throw new IllegalStateException("Not in " + key.identifier() + ": " + value);
            Identifier.STREAM_CODEC.encode(buf, id);
        }, buf -> {
            Identifier id = Identifier.STREAM_CODEC.decode(buf);
            T value = lookup(buf, key).getValue(id);
            if (value == null) throw new IllegalStateException("Unknown " + key.identifier() + " entry: " + id);
            return value;
        });
    }

    private static <T> Registry<T> lookup(RegistryFriendlyByteBuf buf, ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) buf.registryAccess().<T>lookupOrThrow(key);
    }

    /** A presence flag, then the value when present. */
    public static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of((buf, value) -> {
            buf.writeBoolean(value.isPresent());
            value.ifPresent(v -> codec.encode(buf, v));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    /** A VAR_INT size, then each element; a size above max fails to decode. */
    public static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            IntFunction<C> factory, StreamCodec<? super B, V> codec, int max) {
        return StreamCodec.of((buf, values) -> {
            // The size is not checked against max when writing, while Minecraft's codec throws on
            // encode past max.
            VAR_INT.encode(buf, values.size());
            for (V v : values) codec.encode(buf, v);
        }, buf -> {
            int size = readSize(buf, max);
            C values = factory.apply(Math.min(size, 65536));
            for (int i = 0; i < size; i++) values.add(codec.decode(buf));
            return values;
        });
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int max) {
        return codec -> collection(ArrayList::new, codec, max);
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return list(Integer.MAX_VALUE);
    }

    /** A VAR_INT size, then key and value pairs; a size above max fails to decode. */
    public static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            IntFunction<? extends M> factory, StreamCodec<? super B, K> keyCodec,
            StreamCodec<? super B, V> valueCodec, int max) {
        return StreamCodec.of((buf, map) -> {
            // As in collection, the size is not checked against max when writing, while Minecraft
            // throws there.
            VAR_INT.encode(buf, map.size());
            map.forEach((k, v) -> {
                keyCodec.encode(buf, k);
                valueCodec.encode(buf, v);
            });
        }, buf -> {
            int size = readSize(buf, max);
            M map = factory.apply(Math.min(size, 65536));
            for (int i = 0; i < size; i++) {
                K k = keyCodec.decode(buf);
                map.put(k, valueCodec.decode(buf));
            }
            return map;
        });
    }

    private static int readSize(ByteBuf buf, int max) {
        int size = VAR_INT.decode(buf);
        if (size < 0 || size > max) throw new IllegalStateException(size + " elements exceeds the limit of " + max);
        return size;
    }
}
