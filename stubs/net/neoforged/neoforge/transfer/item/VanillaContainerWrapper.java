// Stand-in for NeoForge's wrapper of a vanilla Container as a ResourceHandler of items.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** Slot i is the container's slot i; changes go straight into the container and are undone on rollback. */
public final class VanillaContainerWrapper implements ResourceHandler<ItemResource> {
    private final Container container;

    private VanillaContainerWrapper(Container container) {
        this.container = container;
    }

    public static ResourceHandler<ItemResource> of(Container container) {
        return new VanillaContainerWrapper(container);
    }

    @Override
    public int size() {
        return container.getContainerSize();
    }

    @Override
    public ItemResource getResource(int index) {
        return ItemResource.of(container.getItem(index));
    }

    @Override
    public int getAmountAsInt(int index) {
        return container.getItem(index).getCount();
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        if (resource.isEmpty() || amount <= 0) return 0;
        ItemStack current = container.getItem(index);
        if (!current.isEmpty() && !resource.matches(current)) return 0;
        if (!container.canPlaceItem(index, resource.toStack(amount))) return 0;
        int limit = Math.min(container.getMaxStackSize(), resource.getMaxStackSize());
        int inserted = Math.min(amount, limit - current.getCount());
        if (inserted <= 0) return 0;
        change(index, resource.toStack(current.getCount() + inserted), transaction);
        return inserted;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        if (resource.isEmpty() || amount <= 0) return 0;
        ItemStack current = container.getItem(index);
        if (current.isEmpty() || !resource.matches(current)) return 0;
        int extracted = Math.min(amount, current.getCount());
        change(index, current.getCount() == extracted ? ItemStack.EMPTY : current.copyWithCount(current.getCount() - extracted),
                transaction);
        return extracted;
    }

    private void change(int index, ItemStack now, TransactionContext transaction) {
        ItemStack before = container.getItem(index).copy();
        container.setItem(index, now);
        // The container is marked changed right away and again on rollback, whereas NeoForge calls
        // setChanged only once the outermost transaction commits.
        container.setChanged();
        transaction.onRollback(() -> {
            container.setItem(index, before);
            container.setChanged();
        });
    }
}
