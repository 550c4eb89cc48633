// Stand-in for JEI's view of one recipe slot: its role and the stacks it cycles through.
package mezz.jei.api.gui.ingredient;

import java.util.List;
import java.util.Optional;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotView {
    RecipeIngredientRole getRole();

    List<ItemStack> getItemStacks();

    /** The stack shown now; the stand-in always shows the first option. */
    default Optional<ItemStack> getDisplayedItemStack() {
        return getItemStacks().stream().findFirst();
    }

    default boolean isEmpty() {
        return getItemStacks().isEmpty();
    }
}
