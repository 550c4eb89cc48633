// Stand-in for Accessories' accessory behaviour: whether using the item may equip it.
package io.wispforest.accessories.api;

import io.wispforest.accessories.api.slot.SlotReference;
import net.minecraft.world.item.ItemStack;

public interface Accessory {
    default boolean canEquipFromUse(ItemStack stack) {
        return true;
    }

    default boolean canEquipFromUse(ItemStack stack, SlotReference reference) {
        return canEquipFromUse(stack);
    }
}
