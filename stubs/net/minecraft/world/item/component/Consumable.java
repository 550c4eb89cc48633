// Stand-in for Minecraft's Consumable component: what eating or drinking the item does.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.consume_effects.ConsumeEffect;

public record Consumable(List<ConsumeEffect> onConsumeEffects) {
    /** Plain food: nothing happens beyond the eating. */
    public static final Consumable DEFAULT_FOOD = new Consumable(List.of());
}
