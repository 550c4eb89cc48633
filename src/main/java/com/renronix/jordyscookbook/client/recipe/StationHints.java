package com.renronix.jordyscookbook.client.recipe;

import com.renronix.jordyscookbook.Config;
import com.renronix.jordyscookbook.client.gui.CookbookScreen;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class StationHints {
    /** Ticks to seconds. */
    private static final float SECONDS = 1f / 20f;

    /**
     * Getters are cached per recipe class, and an empty Optional records that none was found. A
     * getter that throws is replaced by empty so it is not called again.
     */
    private static final Map<Class<?>, Optional<Method>> CONTAINER_GETTERS = new HashMap<>();
    private static final Map<Class<?>, Optional<Method>> TIME_GETTERS = new HashMap<>();

    private static List<? extends String> heatListSource;
    private static Set<Identifier> heatStations = Set.of();

    private StationHints() {}

    public static boolean enabled() {
        return Config.on(Config.Client.STATION_HINTS);
    }

    /** Whether the recipe's station is one the config lists as needing heat. */
    public static boolean needsHeat(RecipeHolder<?> holder) {
        ItemStack station = CookbookScreen.stationIcon(holder);
        if (station.isEmpty()) return false;
        List<? extends String> list = Config.get(Config.Client.STATIONS_NEEDING_HEAT);
        // Compared by reference, so the set is rebuilt only when the config hands back a different
        // list object. Entries that don't parse as identifiers are dropped.
        if (list != heatListSource) {
            heatListSource = list;
            heatStations = list.stream().map(Identifier::tryParse).filter(Objects::nonNull).collect(Collectors.toUnmodifiableSet());
        }
        return heatStations.contains(BuiltInRegistries.ITEM.getKey(station.getItem()));
    }

    /**
     * The container the recipe asks for, read through a getter whose name contains "container",
     * or {@link ItemStack#EMPTY} when there is none.
     */
    public static ItemStack container(RecipeHolder<?> holder) {
        Recipe<?> recipe = holder.value();
        Optional<Method> getter = CONTAINER_GETTERS.computeIfAbsent(recipe.getClass(),
                cls -> findGetter(cls, ItemStack.class, "container"));
        if (getter.isPresent()) {
            try {
                // Air counts as no container. The copy holds one item, so the recipe's own stack
                // is never handed out.
                if (getter.get().invoke(recipe) instanceof ItemStack stack && !stack.isEmpty() && !stack.is(Items.AIR)) {
                    return stack.copyWithCount(1);
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // A broken getter should be dropped.
                CONTAINER_GETTERS.put(recipe.getClass(), Optional.empty());
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Cooking time in ticks, or 0 if the recipe is not timed.
     * <p>
     * Other recipes are read through a getter whose name contains "cook" and "time";
     * values outside 1 to 35999 ticks are ignored.
     */
    public static int cookTicks(RecipeHolder<?> holder) {
        Recipe<?> recipe = holder.value();
        // Vanilla cooking recipes are read directly and skip the range check below.
        if (recipe instanceof AbstractCookingRecipe cooking) return cooking.cookingTime();
        Optional<Method> getter = TIME_GETTERS.computeIfAbsent(recipe.getClass(),
                cls -> findGetter(cls, int.class, "cook", "time"));
        if (getter.isPresent()) {
            try {
                // 20 * 60 * 30 = 36000 ticks, which is 30 minutes, so 1 to 35999 ticks are
                // accepted.
                if (getter.get().invoke(recipe) instanceof Integer ticks && ticks > 0 && ticks < 20 * 60 * 30) return ticks;
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                TIME_GETTERS.put(recipe.getClass(), Optional.empty());
            }
        }
        return 0;
    }

    /** A time as a rounded short label like "9s" or "1m 10s". */
    public static String duration(int ticks) {
        // At least 1s. For example, 185 ticks is 9.25 s, shown as "9s". 1400 ticks is 70 s, shown
        // as "1m 10s". 1200 ticks is shown as "1m".
        int seconds = Math.max(1, Math.round(ticks * SECONDS));
        return seconds < 60 ? seconds + "s" : (seconds / 60) + "m" + ((seconds % 60 == 0) ? "" : " " + (seconds % 60) + "s");
    }

    /** Full tooltip lines for the station header row. */
    public static List<Component> describe(RecipeHolder<?> holder) {
        List<Component> lines = new ArrayList<>();
        if (!enabled()) return lines;
        if (needsHeat(holder)) lines.add(Component.translatable("gui.jordyscookbook.hint.heat"));

        ItemStack container = container(holder);
        if (!container.isEmpty()) lines.add(Component.translatable("gui.jordyscookbook.hint.container", container.getHoverName()));

        int ticks = cookTicks(holder);
        if (ticks > 0) lines.add(Component.translatable("gui.jordyscookbook.hint.time", duration(ticks)));
        return lines;
    }

    /** The one-line summary beside the header's station icon, empty when there is nothing worth flagging. */
    public static String summary(RecipeHolder<?> holder) {
        if (!enabled()) return "";
        List<String> parts = new ArrayList<>();
        // Unlike describe, the summary leaves out the container.
        if (needsHeat(holder)) parts.add(Component.translatable("gui.jordyscookbook.hint.heat_short").getString());
        int ticks = cookTicks(holder);
        if (ticks > 0) parts.add(duration(ticks));
        return String.join(" · ", parts);
    }

    /**
     * Finds a public, non-static, zero-arg getter returning the given type whose name contains all given needles
     * and not "remain", for example one whose name contains "cook" and "time".
     */
    private static Optional<Method> findGetter(Class<?> cls, Class<?> returns, String... needles) {
        // getMethods includes inherited public methods in no specified order. When several methods
        // match, whichever comes first is used.
        for (Method method : cls.getMethods()) {
            if (method.getParameterCount() != 0 || method.getReturnType() != returns) continue;
            if (Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class) continue;
            String name = method.getName().toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String needle : needles) all &= name.contains(needle);
            // A name containing "remain" is skipped even when every needle matches.
            if (all && !name.contains("remain")) return Optional.of(method);
        }
        return Optional.empty();
    }
}
