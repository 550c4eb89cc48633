// Stand-in for JEI's basic recipe transfer: moves a recipe's inputs from the player's slots of a menu into its grid slots.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * The recipe's input slots, in layout order, go into menu slots {@code firstGrid ..}; items come from menu
 * slots {@code firstInventory .. firstInventory + inventoryCount - 1}. The grid is emptied into those slots
 * first. Works on copies, and writes them back only when the whole transfer fits.
 */
public record SlotTransferHandler<C extends AbstractContainerMenu, R>(
        int firstGrid, int gridCount, int firstInventory, int inventoryCount) implements IRecipeTransferHandler<C, R> {

    /** The most sets a max transfer moves. */
    static final int MAX_SETS = 64;

    public record Error(IRecipeTransferError.Type type, String message) implements IRecipeTransferError {
        @Override
        public Type getType() {
            return type;
        }
    }

    @Override
    public IRecipeTransferError transferRecipe(C container, R recipe, IRecipeSlotsView recipeSlots, Player player,
            boolean maxTransfer, boolean doTransfer) {
        List<IRecipeSlotView> inputs = recipeSlots.getSlotViews(RecipeIngredientRole.INPUT);
        if (inputs.size() > gridCount) {
            return new Error(IRecipeTransferError.Type.INTERNAL, "recipe has more inputs than the menu's grid");
        }
        List<ItemStack> grid = copies(container, firstGrid, gridCount);
        List<ItemStack> inventory = copies(container, firstInventory, inventoryCount);
        for (ItemStack stack : grid) {
            if (!stack.isEmpty() && !putInto(inventory, stack)) {
                return new Error(IRecipeTransferError.Type.INTERNAL, "no room to clear the grid");
            }
        }
        for (int i = 0; i < gridCount; i++) grid.set(i, ItemStack.EMPTY);
        int sets = 0;
        while (sets < (maxTransfer ? MAX_SETS : 1) && takeSet(inputs, grid, inventory)) sets++;
        if (sets == 0) {
            return new Error(IRecipeTransferError.Type.USER_FACING, "missing items");
        }
        if (doTransfer) {
            for (int i = 0; i < gridCount; i++) container.slots.get(firstGrid + i).set(grid.get(i));
            for (int i = 0; i < inventoryCount; i++) container.slots.get(firstInventory + i).set(inventory.get(i));
        }
        return null;
    }

    private static List<ItemStack> copies(AbstractContainerMenu menu, int first, int count) {
        List<ItemStack> list = new ArrayList<>();
        for (int i = first; i < first + count; i++) list.add(menu.slots.get(i).getItem().copy());
        return list;
    }

    /** Moves one of each non-empty input into the grid copies; on failure the copies may be part-changed, which only ends the loop. */
    private static boolean takeSet(List<IRecipeSlotView> inputs, List<ItemStack> grid, List<ItemStack> inventory) {
        List<ItemStack> gridBefore = grid.stream().map(ItemStack::copy).toList();
        List<ItemStack> inventoryBefore = inventory.stream().map(ItemStack::copy).toList();
        for (int i = 0; i < inputs.size(); i++) {
            if (inputs.get(i).isEmpty()) continue;
            ItemStack taken = takeOne(inputs.get(i).getItemStacks(), grid.get(i), inventory);
            if (taken.isEmpty()) {
                restore(grid, gridBefore);
                restore(inventory, inventoryBefore);
                return false;
            }
            if (grid.get(i).isEmpty()) grid.set(i, taken);
            else grid.get(i).grow(1);
        }
        return true;
    }

    /** One item matching an option (and what the grid slot already holds), taken from the inventory copies. */
    private static ItemStack takeOne(List<ItemStack> options, ItemStack inGrid, List<ItemStack> inventory) {
        if (!inGrid.isEmpty() && inGrid.getCount() >= inGrid.getMaxStackSize()) return ItemStack.EMPTY;
        for (ItemStack stack : inventory) {
            if (stack.isEmpty()) continue;
            boolean fits = inGrid.isEmpty()
                    ? options.stream().anyMatch(option -> ItemStack.isSameItemSameComponents(option, stack))
                    : ItemStack.isSameItemSameComponents(inGrid, stack);
            if (fits) {
                ItemStack one = stack.copyWithCount(1);
                stack.shrink(1);
                return one;
            }
        }
        return ItemStack.EMPTY;
    }

    private static boolean putInto(List<ItemStack> inventory, ItemStack stack) {
        for (ItemStack slot : inventory) {
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.grow(moved);
                stack.shrink(moved);
                if (stack.isEmpty()) return true;
            }
        }
        for (int i = 0; i < inventory.size(); i++) {
            if (inventory.get(i).isEmpty()) {
                inventory.set(i, stack.copy());
                stack.shrink(stack.getCount());
                return true;
            }
        }
        return false;
    }

    private static void restore(List<ItemStack> list, List<ItemStack> before) {
        for (int i = 0; i < list.size(); i++) list.set(i, before.get(i));
    }
}
