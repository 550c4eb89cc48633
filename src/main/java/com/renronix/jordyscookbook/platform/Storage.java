package com.renronix.jordyscookbook.platform;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jetbrains.annotations.Nullable;

/**
 * A slot-wise view of a block entity's item storage.
 */
public interface Storage {
    /**
     * Valid slots run from 0 to size() - 1.
     */
    int size();

    ItemStack get(int slot);

    /** Returns what was taken from the slot, or what would be when simulating. */
    ItemStack extract(int slot, int amount, boolean simulate);

    /** Null when the block entity has no item storage. */
    static @Nullable Storage of(ServerLevel level, BlockEntity entity) {
        // the item capability first, then a wrapper around plain vanilla containers
        ResourceHandler<ItemResource> items = level.getCapability(Capabilities.Item.BLOCK,
                entity.getBlockPos(), entity.getBlockState(), entity, null);
        // The wrapper is used only when no capability is found.
        if (items == null && entity instanceof Container container) {
            items = VanillaContainerWrapper.of(container);
        }
        if (items == null) return null;
        var h = items;
        return new Storage() {
            @Override
            public int size() {
                return h.size();
            }

            @Override
            public ItemStack get(int slot) {
                var resource = h.getResource(slot);
                // The stack count is the slot's amount. A slot holding 64 gives a 64 stack.
                return resource.isEmpty() ? ItemStack.EMPTY : resource.toStack(h.getAmountAsInt(slot));
            }

            @Override
            public ItemStack extract(int slot, int amount, boolean simulate) {
                var resource = h.getResource(slot);
                // An empty slot returns early without opening a transaction.
                if (resource.isEmpty()) return ItemStack.EMPTY;

                // committing nothing is rolling back
                try (var tx = Transaction.openRoot()) {
                    // Only the slot's current resource is taken, up to amount. Asking for 10 from
                    // a slot of 4 gives 4.
                    int n = h.extract(slot, resource, amount, tx);
                    if (!simulate) tx.commit();
                    // When n is 0 or less, nothing could be taken.
                    return n <= 0 ? ItemStack.EMPTY : resource.toStack(n);
                }
            }
        };
    }
}
