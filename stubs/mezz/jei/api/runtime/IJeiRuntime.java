// Stand-in for JEI's runtime: only what the mod calls.
package mezz.jei.api.runtime;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.transfer.IRecipeTransferManager;

public interface IJeiRuntime {
    IRecipeManager getRecipeManager();

    IRecipeTransferManager getRecipeTransferManager();

    IJeiHelpers getJeiHelpers();
}
