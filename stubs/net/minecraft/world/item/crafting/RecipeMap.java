// Stand-in for Minecraft's RecipeMap: recipes by id and by type.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps recipes only by id in this stub, while Minecraft's RecipeMap also groups them by type.
 */
public final class RecipeMap {
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey;

    private RecipeMap(Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey) {
        this.byKey = byKey;
    }

    /** Ids must be unique. */
    public static RecipeMap create(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey = new LinkedHashMap<>();
        for (RecipeHolder<?> holder : recipes) {
            if (byKey.put(holder.id(), holder) != null) throw new IllegalArgumentException("Duplicate recipe " + holder);
        }
        return new RecipeMap(Collections.unmodifiableMap(byKey));
    }

    public Collection<RecipeHolder<?>> values() {
        return byKey.values();
    }

    public @Nullable RecipeHolder<?> byKey(ResourceKey<Recipe<?>> id) {
        return byKey.get(id);
    }

}
