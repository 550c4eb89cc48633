// Stand-in for JEI's recipe transfer handler: checks and, when asked, moves a recipe into a menu.
package mezz.jei.api.recipe.transfer;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public interface IRecipeTransferHandler<C extends AbstractContainerMenu, R> {
    /** Null when the transfer can be done (and, with doTransfer, was done); otherwise why not. */
    IRecipeTransferError transferRecipe(
            C container, R recipe, IRecipeSlotsView recipeSlots, Player player, boolean maxTransfer, boolean doTransfer);
}
