/*
 * Lets the cookbook item be worn as a Curios curio and moves it between the player's main
 * inventory and the equipped curio slots. Both move methods first fetch the Curios inventory
 * capability and give up when it is absent. They then pick the first matching source slot and
 * destination by index and move the whole stack through the Slots adapter. That adapter turns the
 * transaction-based equipped-curios handler into slot-indexed calls with a simulate flag. Type
 * checks for Curios menus and slots let callers tell Curios screens apart.
 */
package com.renronix.jordyscookbook.compat.curios;

import com.renronix.jordyscookbook.JordysCookbook;
import com.renronix.jordyscookbook.platform.Srv;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import top.theillusivec4.curios.api.CuriosCapability;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.inventory.CurioSlot;
import top.theillusivec4.curios.common.inventory.container.CuriosMenu;

// Curios compatibility: lets the cookbook be worn in a curio slot and moved in and out of one.
public final class CookbookCurioCompat {

    private CookbookCurioCompat() {}

    public static void registerCapability(RegisterCapabilitiesEvent event) {
        // The provider lambda gives each cookbook stack a curio object whose only method returns
        // that same stack.
        event.registerItem(
                CuriosCapability.ITEM,
                (stack, ctx) -> () -> stack,
                JordysCookbook.COOKBOOK.get());
    }

    private static ICuriosItemHandler inventory(Player player) {
        // Can be null for players without a Curios inventory, so every caller checks for null
        // before using it.
        return player.getCapability(CuriosCapability.INVENTORY);
    }

    public static boolean isEquippedInCurioSlot(Player player) {
        ICuriosItemHandler inventory = inventory(player);
        // False both when the capability is missing and when no equipped curio is the cookbook.
        return inventory != null && inventory.isEquipped(JordysCookbook.COOKBOOK.get());
    }

    public static boolean isCuriosMenu(AbstractContainerMenu menu) {
        return menu instanceof CuriosMenu;
    }

    public static boolean isCurioSlot(Slot slot) {
        return slot instanceof CurioSlot;
    }

    /**
     * Returns true only when a cookbook stack actually moved into a curio slot.
     */
    public static boolean tryAutoEquip(ServerPlayer player) {
        ICuriosItemHandler curiosInventory = inventory(player);
        if (curiosInventory == null) {
            return false;
        }
        net.minecraft.world.entity.player.Inventory inventory = player.getInventory();
        int sourceSlot = -1;
        // Scans the main inventory in index order, and the first cookbook found is the one moved.
        for (int i = 0; i < Srv.items(inventory).size(); i++) {
            if (Srv.items(inventory).get(i).is(JordysCookbook.COOKBOOK.get())) {
                sourceSlot = i;
                break;
            }
        }
        if (sourceSlot < 0) {
            return false;
        }
        // The probe is a copy, so the simulated insert below cannot change the real inventory
        // stack.
        var probe = Srv.items(inventory).get(sourceSlot).copy();
        Slots curios = slots(curiosInventory);
        for (int i = 0; i < curios.getSlots(); i++) {
            // The slot must be empty and the simulated insert must return an empty remainder,
            // meaning the whole stack fits. For example, a one-item stack offered to an accepting
            // empty slot leaves nothing behind.
            if (curios.getStackInSlot(i).isEmpty() && curios.insertItem(i, probe, true).isEmpty()) {
                // The item leaves the inventory only after the simulation succeeded, and exactly
                // the probed count is taken from the source slot.
                var moved = inventory.removeItem(sourceSlot, probe.getCount());
                curios.insertItem(i, moved, false);
                return true;
            }
        }
        // No empty curio slot took the whole stack, so the inventory is left untouched.
        return false;
    }

    public static boolean tryAutoUnequip(ServerPlayer player) {
        ICuriosItemHandler curiosInventory = inventory(player);
        if (curiosInventory == null) {
            return false;
        }
        Slots curios = slots(curiosInventory);
        int sourceSlot = -1;
        for (int i = 0; i < curios.getSlots(); i++) {
            // The first curio slot holding the cookbook is the source.
            if (curios.getStackInSlot(i).is(JordysCookbook.COOKBOOK.get())) {
                sourceSlot = i;
                break;
            }
        }
        if (sourceSlot < 0) {
            return false;
        }
        net.minecraft.world.entity.player.Inventory inventory = player.getInventory();
        int destSlot = -1;
        for (int i = 0; i < Srv.items(inventory).size(); i++) {
            // Only a fully empty inventory slot is used as the destination, so the moved stack
            // never merges with another.
            if (Srv.items(inventory).get(i).isEmpty()) {
                destSlot = i;
                break;
            }
        }
        // With no free inventory slot nothing is extracted, so the cookbook stays equipped.
        if (destSlot < 0) {
            return false;
        }
        // Extracts the slot's full count and commits it at once, then places the result into the
        // empty slot found above.
        var moved = curios.extractItem(sourceSlot, curios.getStackInSlot(sourceSlot).getCount(), false);
        inventory.setItem(destSlot, moved);
        return true;
    }

    // Slot-indexed view over the equipped curios; each call runs in its own root transaction,
    // committed only when not simulating.
    private static Slots slots(ICuriosItemHandler curiosInventory) {
        // The handler is fetched once, and every adapter call reads it live.
        var handler = curiosInventory.getEquippedCurios();
        return new Slots() {
            @Override
            public int getSlots() {
                return handler.size();
            }

            @Override
            public net.minecraft.world.item.ItemStack getStackInSlot(int slot) {
                var resource = handler.getResource(slot);
                return resource.isEmpty()
                        ? net.minecraft.world.item.ItemStack.EMPTY
                        : resource.toStack(handler.getAmountAsInt(slot));
            }

            @Override
            public net.minecraft.world.item.ItemStack insertItem(
                    int slot, net.minecraft.world.item.ItemStack stack, boolean simulate) {
                // A root transaction that is closed without commit is rolled back, so a simulated
                // insert leaves the handler unchanged.
                try (Transaction tx = Transaction.openRoot()) {
                    int inserted = handler.insert(slot, ItemResource.of(stack), stack.getCount(), tx);
                    if (!simulate) {
                        tx.commit();
                    }
                    // The remainder is whatever was not inserted. For example, 3 items offered
                    // with 1 inserted returns a copy holding 2.
                    return stack.copyWithCount(stack.getCount() - inserted);
                }
            }

            @Override
            public net.minecraft.world.item.ItemStack extractItem(int slot, int amount, boolean simulate) {
                var resource = handler.getResource(slot);
                // An empty slot returns EMPTY without opening a transaction.
                if (resource.isEmpty()) {
                    return net.minecraft.world.item.ItemStack.EMPTY;
                }
                try (Transaction tx = Transaction.openRoot()) {
                    int extracted = handler.extract(slot, resource, amount, tx);
                    if (!simulate) {
                        tx.commit();
                    }
                    // A non-positive extracted amount maps to EMPTY rather than a zero-count
                    // stack.
                    return extracted <= 0 ? net.minecraft.world.item.ItemStack.EMPTY : resource.toStack(extracted);
                }
            }
        };
    }

    /**
     * The slot-indexed operations, each with a simulate flag, that both move methods need from the
     * curio handler.
     */
    private interface Slots {
        int getSlots();

        net.minecraft.world.item.ItemStack getStackInSlot(int slot);

        net.minecraft.world.item.ItemStack insertItem(
                int slot, net.minecraft.world.item.ItemStack stack, boolean simulate);

        net.minecraft.world.item.ItemStack extractItem(int slot, int amount, boolean simulate);
    }
}
