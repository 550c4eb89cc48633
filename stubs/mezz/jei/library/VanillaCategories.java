// Stand-in for JEI's own vanilla plugin: crafting and cooking categories with their stations, and the crafting table's transfer.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.BlastingRecipe;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.crafting.SmokingRecipe;

public final class VanillaCategories {
    private VanillaCategories() {}

    /** Adds the categories under the vanilla recipe type ids, and the crafting table's transfer (grid 1-9, player slots 10-45). */
    public static void register(JeiRuntime runtime) {
        runtime.addCategory(new Category<>(id("crafting"), CraftingRecipe.class, Component.literal("Crafting"),
                116, 54, null, List.of(new ItemStack(Items.CRAFTING_TABLE)), VanillaCategories::craftingSlots));
        runtime.addCategory(cooking("smelting", SmeltingRecipe.class, "Smelting", Items.FURNACE));
        runtime.addCategory(cooking("smoking", SmokingRecipe.class, "Smoking", Items.SMOKER));
        runtime.addCategory(cooking("blasting", BlastingRecipe.class, "Blasting", Items.BLAST_FURNACE));
        runtime.addCategory(cooking("campfire_cooking", CampfireCookingRecipe.class, "Campfire Cooking", Items.CAMPFIRE));
        runtime.addTransferHandler(CraftingMenu.class, id("crafting"), new SlotTransferHandler<>(1, 9, 10, 36));
    }

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("minecraft", path);
    }

    private static <T extends AbstractCookingRecipe> Category<T> cooking(String path, Class<T> type, String title, Item station) {
        return new Category<>(id(path), type, Component.literal(title), 82, 54, null, List.of(new ItemStack(station)),
                recipe -> {
                    List<ItemStack> options = options(Optional.of(recipe.input()));
                    ItemStack result = options.isEmpty() ? ItemStack.EMPTY : recipe.assemble(new SingleRecipeInput(options.get(0)));
                    // Cooking recipes get only an input slot and an output slot in this stub,
                    // unlike JEI's cooking categories, which also draw a flame, an arrow and the
                    // cooking time.
                    return List.of(new Slot(RecipeIngredientRole.INPUT, 1, 1, options),
                            new Slot(RecipeIngredientRole.OUTPUT, 61, 19, List.of(result)));
                });
    }

    /** A 3x3 input grid in row order (a shaped recipe keeps its shape), then the output. */
    private static List<Slot> craftingSlots(CraftingRecipe recipe) {
        List<Optional<Ingredient>> cells = new ArrayList<>();
        int width = 3;
        if (recipe instanceof ShapedRecipe shaped) {
            width = shaped.getWidth();
            cells.addAll(shaped.getIngredients());
        } else {
            recipe.placementInfo().ingredients().forEach(ingredient -> cells.add(Optional.of(ingredient)));
        }
        List<Slot> slots = new ArrayList<>();
        List<ItemStack> firsts = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            int cell = i % 3 < width ? (i / 3) * width + i % 3 : -1;
            List<ItemStack> options = cell >= 0 && cell < cells.size() ? options(cells.get(cell)) : List.of();
            slots.add(new Slot(RecipeIngredientRole.INPUT, 1 + (i % 3) * 18, 1 + (i / 3) * 18, options));
            if (cell >= 0 && cell < cells.size()) firsts.add(options.isEmpty() ? ItemStack.EMPTY : options.get(0));
        }
        int height = (firsts.size() + width - 1) / width;
        ItemStack result = recipe.assemble(new CraftingInput(width, height, firsts));
        slots.add(new Slot(RecipeIngredientRole.OUTPUT, 95, 19, List.of(result)));
        return slots;
    }

    private static List<ItemStack> options(Optional<Ingredient> ingredient) {
        return ingredient.map(i -> i.items().map(ItemStack::new).toList()).orElse(List.of());
    }
}
