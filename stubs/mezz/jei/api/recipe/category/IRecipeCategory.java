// Stand-in for JEI's recipe category: its type and title.
package mezz.jei.api.recipe.category;

import mezz.jei.api.recipe.types.IRecipeType;
import net.minecraft.network.chat.Component;

public interface IRecipeCategory<T> {
    IRecipeType<T> getRecipeType();

    Component getTitle();
}
