// Stand-in for Accessories' slot reference: whose accessory slot, and which.
package io.wispforest.accessories.api.slot;

import net.minecraft.world.entity.LivingEntity;

public record SlotReference(LivingEntity entity, int slot) {}
