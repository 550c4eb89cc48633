// Stand-in for Minecraft's BlastFurnaceMenu: the blast furnace's slots and the player's.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class BlastFurnaceMenu extends AbstractFurnaceMenu {
    public BlastFurnaceMenu(int containerId, Inventory inventory, Container container) {
        super(MenuType.BLAST_FURNACE, RecipeBookType.BLAST_FURNACE, containerId, inventory, container);
    }
}
