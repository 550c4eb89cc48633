// Stand-in for Minecraft's Recipe: what a recipe offers the mod (type, placement, display).
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input);

    /** The result for this input, as a new stack. */
    ItemStack assemble(T input);

    RecipeType<? extends Recipe<T>> getType();

    RecipeSerializer<? extends Recipe<T>> getSerializer();

    /** The ingredients to place, or none for a recipe that can't be placed. */
    PlacementInfo placementInfo();

    default List<RecipeDisplay> display() {
        return List.of();
    }

    /** Special recipes (dyeing, map copying...) aren't shown in the recipe book. */
    default boolean isSpecial() {
        return false;
    }
}
