/*
 * Builds and holds the cookbook's entry list from the recipes the client currently knows. rebuild
 * groups every recipe under its output item, keeps the food outputs plus some block ingredients
 * one step back, and sorts the entries by display name. It also keeps the full output-to-recipes
 * map for lookups outside the book. getEntries rebuilds lazily while the list is empty and
 * onRecipesUpdated forces a rebuild, both only while a level is loaded. Both fields are only ever
 * replaced with immutable copies.
 */
package com.renronix.jordyscookbook.client.recipe;

import com.renronix.jordyscookbook.platform.ClientRecipes;
import com.renronix.jordyscookbook.platform.Recipes;
import com.renronix.jordyscookbook.platform.Srv;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;

public final class CookbookRecipeCache {
    /**
     * An empty list makes every getEntries call try another rebuild, so the scan repeats while no
     * level is loaded or no food recipes exist.
     */
    private static List<CookbookEntry> entries = List.of();
    private static Map<Item, List<RecipeHolder<?>>> allRecipesByResult = Map.of();

    private CookbookRecipeCache() {
    }

    public static List<CookbookEntry> getEntries() {
        if (entries.isEmpty()) {
            refreshFromCurrentConnection();
        }

        return entries;
    }

    /**
     * Calling bookEntry first also triggers the lazy rebuild before the map is read. Non-food
     * outputs get a fresh entry built from the full map.
     */
    public static Optional<CookbookEntry> entryForItem(Item item) {
        var own = bookEntry(item);
        if (own.isPresent()) {
            return own;
        }

        var recipes = allRecipesByResult.get(item);
        if (recipes != null && !recipes.isEmpty()) {
            return Optional.of(CookbookEntry.of(new ItemStack(item), recipes));
        }

        return Optional.empty();
    }

    /**
     * Linear scan comparing items by identity; rebuild gives each item at most one entry.
     */
    public static Optional<CookbookEntry> bookEntry(Item item) {
        for (var entry : getEntries()) {
            if (entry.displayStack().getItem() == item) {
                return Optional.of(entry);
            }
        }

        return Optional.empty();
    }

    public static void onRecipesUpdated() {
        refreshFromCurrentConnection();
    }

    private static void refreshFromCurrentConnection() {
        if (Minecraft.getInstance().level != null) {
            rebuild();
        }
    }

    private static void rebuild() {
        var level = Minecraft.getInstance().level;
        var byResultItem = new LinkedHashMap<Item, List<RecipeHolder<?>>>();
        var foodItems = new LinkedHashSet<Item>();

        for (var holder : ClientRecipes.all()) {
            holder.value();

            ItemStack result;
            // Recipes whose result cannot be computed are skipped rather than aborting the whole
            // rebuild.
            try {
                result = Recipes.result(holder, level);
            } catch (RuntimeException ignored) {
                continue;
            }

            if (result == null || result.isEmpty()) {
                continue;
            }

            // One entry per output item; all recipes for that item are grouped under it.
            byResultItem.computeIfAbsent(result.getItem(), ignored -> new ArrayList<>()).add(holder);
            if (Srv.isFood(result)) {
                foodItems.add(result.getItem());
            }
        }

        var included = new LinkedHashSet<Item>(foodItems);
        for (var item : foodItems) {
            // Every food item came from a recipe result, so its list is present here.
            for (var holder : byResultItem.get(item)) {
                // Extend the view one step back through single-ingredient recipes: add craftable,
                // non-crop block ingredients whose own recipes don't use this food.
                var ingredients = Recipes.ingredients(holder);
                if (ingredients.size() != 1) {
                    continue;
                }

                for (var stack : Recipes.options(ingredients.get(0))) {
                    var ingredient = stack.getItem();
                    var block = Block.byItem(ingredient);
                    // For a food F made from one block item B, B is added only if B has recipes of
                    // its own, is a non-air block and is not a CropBlock, and none of its recipes
                    // list F. A B crafted from nine F fails the last test.
                    if (ingredient == Items.AIR || !byResultItem.containsKey(ingredient) || block == Blocks.AIR
                            || block instanceof CropBlock || usesAsIngredient(byResultItem.get(ingredient), item)) {
                        continue;
                    }

                    included.add(ingredient);
                }
            }
        }

        var built = new ArrayList<CookbookEntry>(included.size());
        for (var item : included) {
            built.add(CookbookEntry.of(new ItemStack(item), byResultItem.get(item)));
        }

        // Alphabetise by display name.
        built.sort((a, b) -> a.displayName().getString().compareToIgnoreCase(b.displayName().getString()));

        // entries stays in name order, while the map keeps every output, food or not.
        entries = List.copyOf(built);
        allRecipesByResult = Map.copyOf(byResultItem);
    }

    /**
     * True if any option of any ingredient in these recipes is exactly the item.
     */
    private static boolean usesAsIngredient(List<RecipeHolder<?>> recipes, Item item) {
        for (var holder : recipes) {
            for (var ingredient : Recipes.ingredients(holder)) {
                for (var stack : Recipes.options(ingredient)) {
                    if (stack.getItem() == item) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
