package com.renronix.jordyscookbook.platform.net;

import net.minecraft.resources.ResourceLocation;

// a network payload identified by its type id
public interface CustomPacketPayload {
	Type<? extends CustomPacketPayload> type();

	/**
	 * Record equality means two types with the same id are equal.
	 */
	record Type<T extends CustomPacketPayload>(ResourceLocation id) {
	}
}
