// Stand-in for DataFixerUpper's MapCodec: one named field of a map.
package com.mojang.serialization;

import java.util.Map;

/**
 * Unlike DataFixerUpper's abstract MapCodec, which can combine many fields, this stub holds
 * exactly one named field and its codec.
 */
public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;

    MapCodec(String name, Codec<A> codec) {
        this.name = name;
        this.codec = codec;
    }

    /** A codec for a map holding just this field. */
    public Codec<A> codec() {
        return new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                return codec.encodeStart(ops, input).map(value -> ops.createMap(Map.of(ops.createString(name), value)));
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return ops.getMapValues(input).flatMap(entries -> {
                    for (Map.Entry<T, T> entry : entries.entrySet()) {
                        if (ops.getStringValue(entry.getKey()).result().filter(name::equals).isPresent()) {
                            return codec.parse(ops, entry.getValue());
                        }
                    }
                    return DataResult.<A>error(() -> "No key " + name + " in " + input);
                });
            }
        };
    }
}
