// Stand-in for Minecraft's RecipeBookMenu: a menu with a recipe book of one type.
package net.minecraft.world.inventory;

import org.jetbrains.annotations.Nullable;

public abstract class RecipeBookMenu extends AbstractContainerMenu {
    protected RecipeBookMenu(@Nullable MenuType<?> menuType, int containerId) {
        super(menuType, containerId);
    }

    public abstract RecipeBookType getRecipeBookType();
}
