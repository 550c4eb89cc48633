package com.renronix.jordyscookbook.api;

import com.renronix.jordyscookbook.client.gui.CookbookScreen;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the registered recipe steppers and the one kitchen the Cookbook is open on. All of it is
 * static, so every caller shares the same state.
 */
public final class CookbookApi {

    /** Steps a counted value on one of the Cookbook's recipe pages. */
    public interface RecipeStepper {

        /** The larger step size. */
        int SHIFT_STEP = 8;

        /** The row's label, or null for none. */
        @Nullable Component label(Identifier recipe, ItemStack dish);

        /** The current count for this recipe. */
        int count(Identifier recipe, ItemStack dish);

        /** What hovering the count shows; nothing by default. */
        default List<Component> tooltip(Identifier recipe, ItemStack dish) { return List.of(); }

        /** Whether this recipe may carry the value at all; always by default. */
        default boolean canAdd(Identifier recipe, ItemStack dish) { return true; }

        /** Apply a step of the given amount. */
        void change(Identifier recipe, ItemStack dish, int amount);
    }

    /** A kitchen the Cookbook screen can be opened on. */
    public interface Kitchen {

        /** The kitchen's name. */
        Component name();

        /** How many of this item the kitchen has. */
        int count(Item item);

        /** Whether the kitchen can make this dish. */
        boolean canMake(ItemStack dish);

        /** A number that changes whenever the kitchen's contents change. */
        int version();

        /** Run each client tick while open; does nothing by default. */
        default void tick() {}
    }

    /**
     * Copy-on-write lets a stepper be added while another caller is iterating the list, without a
     * ConcurrentModificationException. A loop already running works on a snapshot and does not see
     * the new stepper.
     */
    private static final List<RecipeStepper> RECIPE_STEPPERS = new CopyOnWriteArrayList<>();
    private static @Nullable Kitchen kitchen;

    private CookbookApi() {}

    public static void addRecipeStepper(RecipeStepper stepper) { RECIPE_STEPPERS.add(stepper); }

    /**
     * Returns the registry list itself, so anything added to it through this reference is
     * registered too.
     */
    public static List<RecipeStepper> recipeSteppers() { return RECIPE_STEPPERS; }

    /** Remember the kitchen and open the Cookbook screen on it. */
    public static void openKitchen(Kitchen opened) {
        // The kitchen is stored before the screen opens, so it is already in place if the screen
        // reads kitchen() while opening.
        kitchen = opened;
        CookbookScreen.openOnKitchen();
    }

    public static @Nullable Kitchen kitchen() { return kitchen; }

    /**
     * Only clears the reference. A later openKitchen simply replaces the kitchen without this
     * being called.
     */
    public static void closeKitchen() { kitchen = null; }
}
