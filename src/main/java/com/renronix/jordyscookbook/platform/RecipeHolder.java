/*
 * Pairs a recipe with its ResourceLocation id; of derives the id from the recipe.
 */
package com.renronix.jordyscookbook.platform;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;

// pairs a recipe with its id
public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
	public static RecipeHolder<?> of(Recipe<?> recipe) {
		// The id is read from the recipe itself, not supplied separately.
		return new RecipeHolder<>(recipe.m_6423_(), recipe);
	}
}
