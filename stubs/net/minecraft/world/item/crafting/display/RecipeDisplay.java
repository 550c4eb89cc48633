// Stand-in for Minecraft's RecipeDisplay: how a recipe is shown; the mod reads its result.
package net.minecraft.world.item.crafting.display;

public interface RecipeDisplay {
    SlotDisplay result();
}
