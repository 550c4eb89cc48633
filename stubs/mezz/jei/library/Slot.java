// Stand-in for one slot of a JEI recipe layout: role, position in the layout and the stacks it cycles through.
package mezz.jei.library;

import java.util.List;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;

public record Slot(RecipeIngredientRole role, int x, int y, List<ItemStack> stacks) implements IRecipeSlotView {
    public static final int SIZE = 16;

    @Override
    public RecipeIngredientRole getRole() {
        return role;
    }

    @Override
    public List<ItemStack> getItemStacks() {
        return stacks;
    }

    boolean contains(int localX, int localY) {
        return localX >= x && localX < x + SIZE && localY >= y && localY < y + SIZE;
    }
}
