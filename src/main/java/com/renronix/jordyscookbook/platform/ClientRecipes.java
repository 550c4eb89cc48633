/*
 * Holds the client's latest recipe set in one static field: received replaces it whole with an
 * immutable copy, all returns that copy, and byId scans it.
 */
package com.renronix.jordyscookbook.platform;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.RecipeHolder;

/** The recipes the client has received. */
public final class ClientRecipes {
    /**
     * Starts as an empty list, so lookups before the first received call find nothing.
     */
    private static Collection<RecipeHolder<?>> received = List.of();

    private ClientRecipes() {}

    public static void received(Collection<RecipeHolder<?>> recipes) {
        received = List.copyOf(recipes);
    }

    public static Collection<RecipeHolder<?>> all() {
        return received;
    }

    public static Optional<RecipeHolder<?>> byId(Identifier id) {
        // Linear scan in list order; the first holder whose id equals the argument is returned.
        for (RecipeHolder<?> holder : received) {
            if (Recipes.id(holder).equals(id)) return Optional.of(holder);
        }
        return Optional.empty();
    }
}
