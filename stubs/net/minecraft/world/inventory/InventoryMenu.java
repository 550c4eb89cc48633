// Stand-in for Minecraft's InventoryMenu: result 0, 2x2 grid 1-4, armour 5-8 (head first), main 9-35, hotbar 36-44, off hand 45.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractCraftingMenu {
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0, 2, 2, owner);
        addSlot(new ResultSlot(owner, craftSlots, resultSlots, 0, 154, 28));
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 2; col++) addSlot(new Slot(craftSlots, col + row * 2, 98 + col * 18, 18 + row * 18));
        }
        for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        addStandardInventorySlots(inventory, 8, 84);
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
    }

    /** Result, grid, armour and off hand go to main slots and hotbar; those two trade with each other. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index <= 8 || index == 45) return quickMove(player, index, 9, 45, index == 0);
        return index < 36 ? quickMove(player, index, 36, 45, false) : quickMove(player, index, 9, 36, false);
    }
}
