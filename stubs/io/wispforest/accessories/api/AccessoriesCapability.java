// Stand-in for Accessories' per-entity capability: a few accessory slots per player, kept by id so the
// client's and the server's player share them.
package io.wispforest.accessories.api;

import io.wispforest.accessories.api.slot.SlotReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class AccessoriesCapability {
    /** Accessory slots each player has. */
    public static final int SLOTS = 4;

    /** Each slot is a "charm" slot: it takes the items tagged accessories:charm. */
    private static final TagKey<Item> CHARM = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("accessories", "charm"));

    private static final Map<UUID, AccessoriesCapability> BY_ENTITY = new HashMap<>();

    private final LivingEntity entity;
    private final NonNullList<ItemStack> slots = NonNullList.withSize(SLOTS, ItemStack.EMPTY);

    private AccessoriesCapability(LivingEntity entity) {
        this.entity = entity;
    }

    /** Players have the capability; other entities have none (null). */
    public static AccessoriesCapability get(LivingEntity entity) {
        if (!(entity instanceof Player)) return null;
        return BY_ENTITY.computeIfAbsent(entity.getUUID(), id -> new AccessoriesCapability(entity));
    }

    public boolean isEquipped(Item item) {
        return slots.stream().anyMatch(stack -> stack.is(item));
    }

    public ItemStack getStack(int slot) {
        return slots.get(slot);
    }

    /**
     * Puts the stack into the first empty slot when its item is a registered accessory in the slots' tag and, when
     * {@code fromUse}, the accessory allows equipping by use. Returns the slot, or -1 leaving the stack as it was.
     */
    public int tryEquip(ItemStack stack, boolean fromUse) {
        Accessory accessory = AccessoriesAPI.getAccessory(stack.getItem());
        if (stack.isEmpty() || accessory == null || !stack.is(CHARM)) return -1;
        for (int i = 0; i < SLOTS; i++) {
            if (slots.get(i).isEmpty()) {
                if (fromUse && !accessory.canEquipFromUse(stack, new SlotReference(entity, i))) return -1;
                slots.set(i, stack.copy());
                stack.shrink(stack.getCount());
                return i;
            }
        }
        return -1;
    }

    /** Empties the slot and returns what it held. */
    public ItemStack unequip(int slot) {
        ItemStack held = slots.get(slot);
        slots.set(slot, ItemStack.EMPTY);
        return held;
    }
}
