// Stand-in for Minecraft's SlotDisplayContext: the context slot displays are resolved in.
package net.minecraft.world.item.crafting.display;

import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.level.Level;

public final class SlotDisplayContext {
    private SlotDisplayContext() {}

    public static final ContextKey<Level> LEVEL = new ContextKey<>(Identifier.withDefaultNamespace("level"));

    /**
     * Unlike Minecraft's, carries no fuel values or registries.
     */
    public static ContextMap fromLevel(Level level) {
        return new ContextMap.Builder().withParameter(LEVEL, level).create();
    }
}
