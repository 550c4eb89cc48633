// Stand-in for Curios' menu: the player's 36 inventory slots (menu slots 0-35), then the curio slots.
package top.theillusivec4.curios.common.inventory.container;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.common.CuriosInventory;
import top.theillusivec4.curios.common.inventory.CurioSlot;

public class CuriosMenu extends AbstractContainerMenu {
    public CuriosMenu(int containerId, Player player) {
        super(null, containerId);
        Inventory playerInventory = player.getInventory();
        for (int i = 0; i < 36; i++) {
            addSlot(new net.minecraft.world.inventory.Slot(playerInventory, i, 8 + (i % 9) * 18, i < 9 ? 142 : 84 + (i / 9 - 1) * 18));
        }
        var curios = CuriosInventory.of(player).container();
        for (int i = 0; i < CuriosInventory.SLOTS; i++) {
            addSlot(new CurioSlot(curios, i, -18, 8 + i * 18));
        }
    }

    /** Shift-click moves nothing here; the mod handles the cookbook's shift-click itself. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
