// Stand-in for Minecraft's CraftingMenu: result slot 0, the 3x3 grid 1-9, then the player's 36 slots (10-45).
package net.minecraft.world.inventory;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;

public class CraftingMenu extends RecipeBookMenu {
    private final CraftingContainer craftSlots = new CraftingContainer(this, 3, 3);
    private final SimpleContainer resultSlots = new SimpleContainer(1);
    private final Player player;

    public CraftingMenu(int containerId, Inventory inventory) {
        super(MenuType.CRAFTING, containerId);
        this.player = inventory.player;
        addSlot(new ResultSlot(player, craftSlots, resultSlots, 0, 124, 35));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) addSlot(new Slot(craftSlots, col + row * 3, 30 + col * 18, 17 + row * 18));
        }
        addStandardInventorySlots(inventory, 8, 84);
    }

    public CraftingContainer getCraftSlots() {
        return craftSlots;
    }

    @Override
    public RecipeBookType getRecipeBookType() {
        return RecipeBookType.CRAFTING;
    }

    /** The result slot shows what the first matching crafting recipe of the server makes. */
    @Override
    public void slotsChanged(Container container) {
        if (container == craftSlots) resultSlots.setItem(0, craft(player.level(), craftSlots.asCraftInput()));
    }

    /** The result of the first server crafting recipe that matches the grid, or EMPTY. */
    static ItemStack craft(Level level, CraftingInput input) {
        if (!(level instanceof ServerLevel server)) return ItemStack.EMPTY;
        for (RecipeHolder<?> holder : server.getServer().getRecipeManager().getRecipes()) {
            if (holder.value() instanceof CraftingRecipe recipe && recipe.matches(input)) return recipe.assemble(input);
        }
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /** Result and grid go to the inventory; the inventory moves between main slots and hotbar. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index <= 9) return quickMove(player, index, 10, 46, index == 0);
        return index < 37 ? quickMove(player, index, 37, 46, false) : quickMove(player, index, 10, 37, false);
    }

    /** Closing gives the grid back to the player. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            ItemStack stack = craftSlots.removeItemNoUpdate(i);
            if (!stack.isEmpty()) giveBack(player, stack);
        }
        resultSlots.setItem(0, ItemStack.EMPTY);
    }
}
