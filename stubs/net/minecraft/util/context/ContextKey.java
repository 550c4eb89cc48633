// Stand-in for Minecraft's ContextKey: a typed, named key into a ContextMap.
package net.minecraft.util.context;

import net.minecraft.resources.Identifier;

public record ContextKey<T>(Identifier name) {
}
