// Stand-in for Minecraft's FurnaceRecipeDisplay: a cooking recipe's input, fuel, result, station, time and experience.
package net.minecraft.world.item.crafting.display;

public record FurnaceRecipeDisplay(SlotDisplay ingredient, SlotDisplay fuel, SlotDisplay result,
        SlotDisplay craftingStation, int duration, float experience) implements RecipeDisplay {
}
