/*
 * Subclasses FriendlyByteBuf and adds no behaviour of its own.
 */
package com.renronix.jordyscookbook.platform.net;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.FriendlyByteBuf;

// behaves like FriendlyByteBuf
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
	/**
	 * Wraps the given Netty buffer through the parent constructor.
	 */
	public RegistryFriendlyByteBuf(ByteBuf source) {
		super(source);
	}
}
