/*
 * Connects the Cookbook item to the Accessories API. It registers the item as an accessory that
 * cannot be equipped by using it, reports whether a player has it in an accessory slot, and tells
 * whether an open menu is an Accessories screen.
 */
package com.renronix.jordyscookbook.compat.accessories;

import com.renronix.jordyscookbook.JordysCookbook;

import io.wispforest.accessories.api.AccessoriesAPI;
import io.wispforest.accessories.api.AccessoriesCapability;
import io.wispforest.accessories.api.Accessory;
import io.wispforest.accessories.api.slot.SlotReference;
import io.wispforest.accessories.menu.variants.AccessoriesMenuBase;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * Accessories mod integration for the Cookbook.
 */
public final class CookbookAccessoriesCompat {

    private CookbookAccessoriesCompat() {
    }

    /** Register the Cookbook as an accessory that cannot be equipped by using it. */
    public static void registerAccessory() {
        AccessoriesAPI.registerAccessory(JordysCookbook.COOKBOOK.get(), new Accessory() {
            @Override
            public boolean canEquipFromUse(ItemStack stack) {
                // Both overloads refuse, so equipping on use stays blocked whichever one the
                // library calls.
                return false;
            }

            @Override
            public boolean canEquipFromUse(ItemStack stack, SlotReference reference) {
                return false;
            }
        });
    }

    public static boolean isEquippedAsAccessory(Player player) {
        AccessoriesCapability capability = AccessoriesCapability.get(player);
        // A missing capability yields false rather than failing.
        return capability != null && capability.isEquipped(JordysCookbook.COOKBOOK.get());
    }

    public static boolean isAccessoriesMenu(AbstractContainerMenu menu) {
        // Any subclass of the Accessories menu base also counts.
        return menu instanceof AccessoriesMenuBase;
    }
}
