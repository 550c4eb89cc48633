// Stand-in for Minecraft's container screen with a recipe book: only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.screens.recipebook.RecipeBookComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.RecipeBookMenu;

public abstract class AbstractRecipeBookScreen<T extends RecipeBookMenu> extends AbstractContainerScreen<T> {
    /** The book shown beside the container; read by the mod through reflection by this name. */
    private final RecipeBookComponent<?> recipeBookComponent;

    protected AbstractRecipeBookScreen(T menu, RecipeBookComponent<?> recipeBookComponent, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.recipeBookComponent = recipeBookComponent;
    }

    /**
     * Places the container (moved right while the book shows) and adds the book's toggle button,
     * which shows or hides the book and moves the container along.
     */
    @Override
    protected void init() {
        super.init();
        leftPos = bookLeft();
        addRenderableWidget(new ImageButton(leftPos + 104, height / 2 - 22, 20, 18,
                RecipeBookComponent.RECIPE_BUTTON_SPRITES, button -> {
                    recipeBookComponent.toggleVisibility();
                    leftPos = bookLeft();
                    button.setX(leftPos + 104);
                }));
    }

    /**
     * The container's left edge: centred, or shifted right by the book's 77 px while it shows in a
     * GUI wide enough for both (379 px); in a narrower one the book is drawn over the container.
     */
    private int bookLeft() {
        return recipeBookComponent.isVisible() && width >= 379 ? (width - imageWidth) / 2 + 77 : (width - imageWidth) / 2;
    }
}
