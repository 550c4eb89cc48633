/*
 * Bundles a display item with the recipes that produce it and a lowercase search key built once in
 * of, so that filtering is a plain substring test. The key joins the item's hover name, its
 * registry id and each recipe id, separated by spaces.
 */
package com.renronix.jordyscookbook.client.recipe;

import com.renronix.jordyscookbook.platform.Recipes;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public record CookbookEntry(ItemStack displayStack, List<RecipeHolder<?>> recipes, String searchKey) {
    public static CookbookEntry of(ItemStack displayStack, List<RecipeHolder<?>> recipes) {
        var itemId = BuiltInRegistries.ITEM.getKey(displayStack.getItem());
        var key = new StringBuilder()
                .append(displayStack.getHoverName().getString())
                .append(' ')
                .append(itemId);

        for (var recipe : recipes) {
            key.append(' ').append(Recipes.id(recipe));
        }

        return new CookbookEntry(displayStack, List.copyOf(recipes), key.toString().toLowerCase(Locale.ROOT));
    }

    public Component displayName() {
        return this.displayStack.getHoverName();
    }

    public boolean matches(String query) {
        // An empty query matches every entry. contains is case-sensitive, so only a lowercase
        // query can match letters in the lowered key.
        return query.isEmpty() || this.searchKey.contains(query);
    }
}
