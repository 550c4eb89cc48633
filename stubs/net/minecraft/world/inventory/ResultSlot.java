// Stand-in for Minecraft's crafting ResultSlot: takes nothing in; taking the result uses up the grid and posts ItemCraftedEvent.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;

    public ResultSlot(Player player, CraftingContainer craftSlots, Container result, int slot, int x, int y) {
        super(result, slot, x, y);
        this.craftSlots = craftSlots;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    /** The whole result is taken at once. */
    @Override
    public ItemStack remove(int amount) {
        return super.remove(getItem().getCount());
    }

    /** One of each grid stack is used up, leaving its crafting remainder. */
    @Override
    public void onTake(Player player, ItemStack stack) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, stack, craftSlots));
        for (int i = 0; i < craftSlots.getContainerSize(); i++) {
            ItemStack in = craftSlots.getItem(i);
            if (in.isEmpty()) continue;
            ItemStackTemplate remainder = in.getItem().getCraftingRemainder();
            in.shrink(1);
            if (remainder == null) continue;
            if (in.isEmpty()) craftSlots.setItem(i, remainder.create());
            else AbstractContainerMenu.giveBack(player, remainder.create());
        }
        craftSlots.setChanged();
    }

}
