// Stand-in for Minecraft's AbstractCraftingMenu: a crafting grid and its result slot, crafted from the server's recipes.
package net.minecraft.world.inventory;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractCraftingMenu extends RecipeBookMenu {
    protected final CraftingContainer craftSlots;
    protected final SimpleContainer resultSlots = new SimpleContainer(1);
    protected final Player owner;

    protected AbstractCraftingMenu(@Nullable MenuType<?> menuType, int containerId, int width, int height, Player owner) {
        super(menuType, containerId);
        this.craftSlots = new CraftingContainer(this, width, height);
        this.owner = owner;
    }

    public CraftingContainer getCraftSlots() {
        return craftSlots;
    }

    @Override
    public RecipeBookType getRecipeBookType() {
        return RecipeBookType.CRAFTING;
    }

    /** The result slot shows what the first matching crafting recipe of the server makes, or nothing. */
    @Override
    public void slotsChanged(Container container) {
        if (container != craftSlots) return;
        ItemStack result = ItemStack.EMPTY;
        // On a client level this clears the result; Minecraft computes it only on the server and
        // leaves the client's result alone.
        if (owner.level() instanceof ServerLevel server) {
            for (RecipeHolder<?> holder : server.getServer().getRecipeManager().getRecipes()) {
                if (holder.value() instanceof CraftingRecipe recipe && recipe.matches(craftSlots.asCraftInput())) {
                    result = recipe.assemble(craftSlots.asCraftInput());
                    break;
                }
            }
        }
        resultSlots.setItem(0, result);
    }

    @Override
    public boolean stillValid(Player player) {
        // Never closes for distance or a missing table, unlike Minecraft's crafting-table menu.
        return true;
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
