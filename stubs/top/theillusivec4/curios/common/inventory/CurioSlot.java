// Stand-in for Curios' menu slot: a slot over one of the player's curio slots, taking only curio items.
package top.theillusivec4.curios.common.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.inventory.Slot;

public class CurioSlot extends Slot {
    private final int curioIndex;

    public CurioSlot(Container curios, int index, int x, int y) {
        super(curios, index, x, y);
        this.curioIndex = index;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return container.canPlaceItem(curioIndex, stack);
    }
}
