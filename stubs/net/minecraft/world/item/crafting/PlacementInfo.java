// Stand-in for Minecraft's PlacementInfo: the ingredients a recipe places into a station.
package net.minecraft.world.item.crafting;

import java.util.List;

public record PlacementInfo(List<Ingredient> ingredients) {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of());

    /** Empty ingredients are left out. */
    public static PlacementInfo create(List<Ingredient> ingredients) {
        List<Ingredient> placed = ingredients.stream().filter(i -> !i.isEmpty()).toList();
        return placed.isEmpty() ? NOT_PLACEABLE : new PlacementInfo(placed);
    }

    public static PlacementInfo create(Ingredient ingredient) {
        return create(List.of(ingredient));
    }
}
