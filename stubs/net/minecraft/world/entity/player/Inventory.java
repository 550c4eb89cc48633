// Stand-in for Minecraft's player Inventory: 36 main slots (0-8 the hotbar), armour 36-39 (feet first), off hand 40.
package net.minecraft.world.entity.player;

import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private final NonNullList<ItemStack> equipment = NonNullList.withSize(5, ItemStack.EMPTY);
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    /** The 36 main slots, live: setting an entry sets the slot. */
    public NonNullList<ItemStack> getNonEquipmentItems() {
        return items;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < 9;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (!isHotbarSlot(slot)) throw new IllegalArgumentException("Invalid selected slot " + slot);
        selected = slot;
    }

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    @Override
    public int getContainerSize() {
        return INVENTORY_SIZE + equipment.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot < INVENTORY_SIZE ? items.get(slot) : equipment.get(slot - INVENTORY_SIZE);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < INVENTORY_SIZE) items.set(slot, stack);
        else equipment.set(slot - INVENTORY_SIZE, stack);
    }

    /**
     * Puts as much of the stack in as fits, shrinking it: first onto stacks of the same item (the
     * selected slot, the off hand, then the main slots), then into empty main slots. True when all went in.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int[] topUp = new int[INVENTORY_SIZE + 2];
        topUp[0] = selected;
        topUp[1] = SLOT_OFFHAND;
        for (int i = 0; i < INVENTORY_SIZE; i++) topUp[i + 2] = i;
        for (int slot : topUp) {
            ItemStack in = getItem(slot);
            if (stack.isEmpty()) break;
            if (in.isEmpty() || !ItemStack.isSameItemSameComponents(in, stack)) continue;
            int moved = Math.max(0, Math.min(getMaxStackSize(in) - in.getCount(), stack.getCount()));
            in.grow(moved);
            stack.shrink(moved);
        }
        for (int slot = 0; slot < INVENTORY_SIZE && !stack.isEmpty(); slot++) {
            if (items.get(slot).isEmpty()) items.set(slot, stack.split(getMaxStackSize(stack)));
        }
        return stack.isEmpty();
    }

    /** The first main slot holding the same item with the same components, or -1. */
    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(items.get(i), stack)) return i;
        }
        return -1;
    }

    /**
     * Removes up to {@code limit} matching items (all when negative) from every slot, the given crafting
     * grid and the stack on the cursor; with {@code countOnly} (or a limit of 0) only counts them.
     * Returns how many were removed or counted.
     */
    public int clearOrCountMatchingItems(Predicate<ItemStack> matches, boolean countOnly, int limit, Container craftSlots) {
        boolean remove = !countOnly && limit != 0;
        int done = 0;
        for (Container container : new Container[] {this, craftSlots}) {
            for (int i = 0; i < container.getContainerSize(); i++) {
                int n = take(container.getItem(i), matches, remove, limit, done);
                if (n > 0 && remove) container.setChanged();
                done += n;
            }
        }
        if (player.containerMenu != null) {
            ItemStack carried = player.containerMenu.getCarried();
            done += take(carried, matches, remove, limit, done);
        }
        return done;
    }

    private static int take(ItemStack stack, Predicate<ItemStack> matches, boolean remove, int limit, int done) {
        if (stack.isEmpty() || !matches.test(stack)) return 0;
        int n = !remove || limit < 0 ? stack.getCount() : Math.min(stack.getCount(), limit - done);
        if (remove) stack.shrink(n);
        return n;
    }
}
