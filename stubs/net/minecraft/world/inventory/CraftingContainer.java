// Stand-in for Minecraft's crafting grid container: width x height slots that tell their menu when they change.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.crafting.CraftingInput;

public class CraftingContainer extends SimpleContainer {
    private final AbstractContainerMenu menu;
    private final int width;
    private final int height;

    public CraftingContainer(AbstractContainerMenu menu, int width, int height) {
        super(width * height);
        this.menu = menu;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void setChanged() {
        menu.slotsChanged(this);
    }

    /** The grid's stacks as a recipe input. */
    public CraftingInput asCraftInput() {
        java.util.List<net.minecraft.world.item.ItemStack> items = new java.util.ArrayList<>();
        for (int i = 0; i < getContainerSize(); i++) items.add(getItem(i));
        return new CraftingInput(width, height, items);
    }
}
