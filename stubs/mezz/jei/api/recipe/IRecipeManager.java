// Stand-in for JEI's recipe manager: categories by type, category lookups and recipe layouts.
package mezz.jei.api.recipe;

import java.util.Optional;
import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import net.minecraft.resources.Identifier;

public interface IRecipeManager {
    Optional<IRecipeType<?>> getRecipeType(Identifier recipeTypeUid);

    /** The category for a type; null when none is registered. */
    <T> IRecipeCategory<T> getRecipeCategory(IRecipeType<T> recipeType);

    IRecipeCategoriesLookup createRecipeCategoryLookup();

    <T> Optional<IRecipeLayoutDrawable<T>> createRecipeLayoutDrawable(
            IRecipeCategory<T> recipeCategory, T recipe, IFocusGroup focusGroup);
}
