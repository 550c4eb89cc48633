package com.renronix.jordyscookbook.platform;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;
import net.minecraft.world.level.Level;

/**
 * Reading recipes of any type. The accessors use the recipe interface first;
 * the reflective fallbacks are a last resort for recipes that don't expose
 * their contents that way.
 */
public final class Recipes {
    private Recipes() {}

    // ── Access ──────────────────────────────────────────────────────────────

    public static Collection<RecipeHolder<?>> server(MinecraftServer server) {
        return server.getRecipeManager().getRecipes();
    }

    public static Optional<RecipeHolder<?>> server(MinecraftServer server, Identifier id) {
        // Recipe ids are looked up as keys in the recipe registry. The result is empty when no
        // recipe has that id.
        return server.getRecipeManager()
                .byKey(ResourceKey.create(Registries.RECIPE, id));
    }

    public static Identifier id(RecipeHolder<?> holder) {
        return holder.id().identifier();
    }

    /** Registry id of the recipe's type, or of its serializer if the type is unregistered. */
    public static Identifier typeId(RecipeHolder<?> holder) {
        return typeId(holder.value());
    }

    public static Identifier typeId(Recipe<?> recipe) {
        // getKey gives null for a recipe type that is not in the registry.
        Identifier type = BuiltInRegistries.RECIPE_TYPE.getKey(recipe.getType());
        // The serializer lookup can itself give null if the serializer is unregistered too.
        return type != null ? type : BuiltInRegistries.RECIPE_SERIALIZER.getKey(recipe.getSerializer());
    }

    // ── Readers ──────────────────────────────────────────────────────────────

    /**
     * The recipe output: the first non-empty result among the recipe's displays,
     * otherwise whatever reflection finds.
     */
    public static ItemStack result(RecipeHolder<?> holder, Level level) {
        Recipe<?> recipe = holder.value();
        // Slot displays resolve tags and similar entries against this level's registries.
        ContextMap ctx = SlotDisplayContext.fromLevel(level);
        // Displays are checked in order, so a recipe with several displays reports the first that
        // yields a stack.
        for (RecipeDisplay display : recipe.display()) {
            ItemStack out = display.result().resolveForFirstStack(ctx);
            if (!out.isEmpty()) return out;
        }
        // no display gave a result: fall back to reflection
        return lookForResult(recipe);
    }

    /** The recipe's ingredients from its placement info, or found by reflection if that is empty. */
    public static List<Ingredient> ingredients(RecipeHolder<?> holder) {
        List<Ingredient> placed = holder.value().placementInfo().ingredients();
        // Recipes that cannot be placed also have empty placement ingredients, so they go to
        // reflection as well.
        return placed.isEmpty() ? lookForIngredients(holder.value()) : placed;
    }

    /** Every item the ingredient accepts, as fresh stacks. */
    public static List<ItemStack> options(Ingredient ingredient) {
        // Each accepted item becomes one stack of count 1.
        return ingredient.items().map(ItemStack::new).toList();
    }

    // ── Reflective fallbacks ─────────────────────────────────────────────────

    /**
     * Tries public no-argument methods whose name contains "result" or "output",
     * then every instance field, and returns the first non-empty stack found.
     */
    private static ItemStack lookForResult(Recipe<?> recipe) {
        // getMethods includes inherited public methods, and its order is unspecified. If several
        // methods match, which one wins is not fixed.
        for (var method : recipe.getClass().getMethods()) {
            String name = method.getName().toLowerCase(Locale.ROOT);
            // Only zero-argument instance methods can be called with the recipe alone.
            if (method.getParameterCount() == 0 && !Modifier.isStatic(method.getModifiers())
                    && (name.contains("result") || name.contains("output"))) {
                ItemStack found = asStack(invoke(method, recipe));
                if (!found.isEmpty()) return found;
            }
        }
        // Any non-static field holding a stack qualifies, not just result-named ones. A recipe
        // whose only stacks are inputs returns one of those.
        for (Field field : fields(recipe.getClass())) {
            ItemStack found = asStack(get(field, recipe));
            if (!found.isEmpty()) return found;
        }
        return ItemStack.EMPTY;
    }

    /** Collects ingredients held directly, in an Optional, or in a collection of ingredients. */
    private static List<Ingredient> lookForIngredients(Recipe<?> recipe) {
        List<Ingredient> found = new ArrayList<>();
        for (Field field : fields(recipe.getClass())) {
            Object value = get(field, recipe);
            if (value instanceof Ingredient single) {
                found.add(single);
            } else if (value instanceof Optional<?> optional && optional.orElse(null) instanceof Ingredient in) {
                found.add(in);
            } else if (value instanceof Collection<?> all
                    && !all.isEmpty() && all.stream().allMatch(v -> v instanceof Ingredient)) {
                all.forEach(v -> found.add((Ingredient) v));
            }
        }
        // drop empty ingredients
        found.removeIf(Ingredient::isEmpty);
        return found;
    }

    private static ItemStack asStack(Object value) {
        if (value instanceof ItemStack stack) return stack;
        // Each call creates a new stack from the template.
        if (value instanceof ItemStackTemplate template) return template.create();
        return ItemStack.EMPTY;
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> out = new ArrayList<>();
        // Walks superclasses up to Object so that inherited private fields are included.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) out.add(f);
            }
        }
        return out;
    }

    private static Object get(Field field, Object owner) {
        try {
            // setAccessible can throw across module boundaries. That is caught below as a
            // RuntimeException.
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // unreadable fields count as absent
            return null;
        }
    }

    private static Object invoke(Method method, Object owner) {
        try {
            // Exceptions thrown by the method itself arrive as InvocationTargetException. They
            // give null like any other failure.
            return method.invoke(owner);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
