// Stand-in for Minecraft's ShapelessCraftingRecipeDisplay: a shapeless recipe's ingredients, result and station.
package net.minecraft.world.item.crafting.display;

import java.util.List;

public record ShapelessCraftingRecipeDisplay(List<SlotDisplay> ingredients, SlotDisplay result,
        SlotDisplay craftingStation) implements RecipeDisplay {
}
