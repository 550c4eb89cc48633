// Stand-in for Minecraft's SmokerMenu: the smoker's slots and the player's.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class SmokerMenu extends AbstractFurnaceMenu {
    public SmokerMenu(int containerId, Inventory inventory, Container container) {
        super(MenuType.SMOKER, RecipeBookType.SMOKER, containerId, inventory, container);
    }
}
