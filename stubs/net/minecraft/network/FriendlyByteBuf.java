// Stand-in for Minecraft's FriendlyByteBuf: a ByteBuf over another one.
package net.minecraft.network;

import java.nio.ByteOrder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.SwappedByteBuf;

/**
 * Every call goes to the wrapped buffer (indices included). netty offers no public plain wrapper,
 * so this wraps a view of the opposite byte order with SwappedByteBuf, which swaps back.
 */
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends SwappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source.order(source.order() == ByteOrder.BIG_ENDIAN ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN));
    }
}
