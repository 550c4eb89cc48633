// Stand-in for NeoForge's block capability: a named lookup of what a block offers (e.g. its item storage).
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * No block in the stand-in registers a provider (the mod registers none), so a lookup finds nothing and
 * callers fall back to wrapping vanilla containers, as the mod does.
 */
public final class BlockCapability<T, C> {
    private final Identifier name;

    private BlockCapability(Identifier name) {
        this.name = name;
    }

    public static <T, C> BlockCapability<T, C> create(Identifier name, Class<T> typeClass, Class<C> contextClass) {
        return new BlockCapability<>(name);
    }

    @Override
    public String toString() {
        return "BlockCapability[" + name + "]";
    }

    /** What the block at pos offers for this capability, or null. Level.getCapability calls this. */
    public @Nullable T getCapability(Level level, BlockPos pos, @Nullable BlockState state,
            @Nullable BlockEntity blockEntity, C context) {
        return null;
    }
}
