// Stand-in for Minecraft's FurnaceMenu: the furnace's slots and the player's.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class FurnaceMenu extends AbstractFurnaceMenu {
    public FurnaceMenu(int containerId, Inventory inventory, Container container) {
        super(MenuType.FURNACE, RecipeBookType.FURNACE, containerId, inventory, container);
    }
}
