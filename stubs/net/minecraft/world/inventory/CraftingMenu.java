// Stand-in for Minecraft's CraftingMenu: result slot 0, the 3x3 grid 1-9, then the player's 36 slots (10-45).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class CraftingMenu extends AbstractCraftingMenu {
    public CraftingMenu(int containerId, Inventory inventory) {
        super(MenuType.CRAFTING, containerId, 3, 3, inventory.player);
        addSlot(new ResultSlot(owner, craftSlots, resultSlots, 0, 124, 35));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) addSlot(new Slot(craftSlots, col + row * 3, 30 + col * 18, 17 + row * 18));
        }
        addStandardInventorySlots(inventory, 8, 84);
    }

    /** Result and grid go to the inventory; the inventory moves between main slots and hotbar. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index <= 9) return quickMove(player, index, 10, 46, index == 0);
        return index < 37 ? quickMove(player, index, 37, 46, false) : quickMove(player, index, 10, 37, false);
    }
}
