// Stand-in for Minecraft's ShapedRecipe: ingredients laid out in a pattern, anywhere in the grid, mirrored or not.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public class ShapedRecipe implements CraftingRecipe {
    private final int width;
    private final int height;
    /** Row by row; empty where the pattern has a space. */
    private final List<Optional<Ingredient>> ingredients;
    private final ItemStackTemplate result;

    /** {@code pattern} rows use the characters of {@code key}; a space is an empty cell. */
    public ShapedRecipe(ItemStackTemplate result, Map<Character, Ingredient> key, String... pattern) {
        // Width comes from the first row only, and rows aren't checked for equal length, unlike
        // Minecraft, which rejects uneven rows.
        this.height = pattern.length;
        // Edge spaces stay in the pattern here, whereas Minecraft trims empty edge rows and
        // columns before matching.
        this.width = pattern[0].length();
        List<Optional<Ingredient>> cells = new ArrayList<>();
        for (String row : pattern) {
            for (char c : row.toCharArray()) {
                if (c != ' ' && !key.containsKey(c)) throw new IllegalArgumentException("No ingredient for '" + c + "'");
                cells.add(c == ' ' ? Optional.empty() : Optional.of(key.get(c)));
            }
        }
        this.ingredients = List.copyOf(cells);
        this.result = result;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<Optional<Ingredient>> getIngredients() {
        return ingredients;
    }

    @Override
    public boolean matches(CraftingInput input) {
        for (int dx = 0; dx + width <= input.width(); dx++) {
            for (int dy = 0; dy + height <= input.height(); dy++) {
                if (matchesAt(input, dx, dy, false) || matchesAt(input, dx, dy, true)) return true;
            }
        }
        return false;
    }

    private boolean matchesAt(CraftingInput input, int dx, int dy, boolean mirrored) {
        for (int x = 0; x < input.width(); x++) {
            for (int y = 0; y < input.height(); y++) {
                int px = x - dx, py = y - dy;
                Optional<Ingredient> cell = Optional.empty();
                if (px >= 0 && py >= 0 && px < width && py < height) {
                    cell = ingredients.get((mirrored ? width - 1 - px : px) + py * width);
                }
                ItemStack stack = input.getItem(x, y);
                if (cell.isPresent() ? !cell.get().test(stack) : !stack.isEmpty()) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        return result.create();
    }

    @Override
    public RecipeSerializer<ShapedRecipe> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.create(ingredients.stream().flatMap(Optional::stream).toList());
    }

    @Override
    public List<RecipeDisplay> display() {
        return List.of(new ShapedCraftingRecipeDisplay(width, height,
                ingredients.stream().map(i -> i.map(Ingredient::display).orElse(SlotDisplay.Empty.INSTANCE)).toList(),
                new SlotDisplay.ItemStackSlotDisplay(result),
                new SlotDisplay.ItemSlotDisplay(Items.CRAFTING_TABLE)));
    }
}
