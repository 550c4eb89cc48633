// Stand-in for Minecraft's RecipeSerializer: only an identity per recipe kind, registered with vanilla ids.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * Has no codec or stream codec in this stub, unlike Minecraft's serializers, which read and write
 * recipes.
 */
public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = register("crafting_shaped");
    RecipeSerializer<ShapelessRecipe> SHAPELESS_RECIPE = register("crafting_shapeless");
    RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = register("smelting");
    RecipeSerializer<BlastingRecipe> BLASTING_RECIPE = register("blasting");
    RecipeSerializer<SmokingRecipe> SMOKING_RECIPE = register("smoking");
    RecipeSerializer<CampfireCookingRecipe> CAMPFIRE_COOKING_RECIPE = register("campfire_cooking");

    static <T extends Recipe<?>> RecipeSerializer<T> register(String id) {
        return Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, id, new RecipeSerializer<T>() {
            @Override
            public String toString() {
                return id;
            }
        });
    }
}
