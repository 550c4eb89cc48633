// Stand-in for Minecraft's server RecipeManager: the loaded recipes, by id.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public class RecipeManager {
    private final RecipeMap recipes;

    public RecipeManager(Collection<RecipeHolder<?>> recipes) {
        this.recipes = RecipeMap.create(recipes);
    }

    /** Every recipe, in load order. */
    public Collection<RecipeHolder<?>> getRecipes() {
        return recipes.values();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> id) {
        return Optional.ofNullable(recipes.byKey(id));
    }

    /** What the server syncs to clients. */
    public RecipeMap recipeMap() {
        return recipes;
    }

}
