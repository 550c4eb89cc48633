// Stand-in for Minecraft's furnace-like menus: input 0, fuel 1, result 2 (taking it posts ItemSmeltedEvent), then the player's 36 slots (3-38).
package net.minecraft.world.inventory;

import java.util.Set;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public abstract class AbstractFurnaceMenu extends RecipeBookMenu {
    /** The wooden items the stand-in knows burn (it has no fuel data). */
    private static final Set<Item> FUELS = Set.of(Items.OAK_LOG, Items.OAK_PLANKS);

    private final Container container;
    private final RecipeBookType bookType;

    protected AbstractFurnaceMenu(MenuType<?> type, RecipeBookType bookType, int containerId, Inventory inventory,
            Container container) {
        super(type, containerId);
        this.container = container;
        this.bookType = bookType;
        addSlot(new Slot(container, 0, 56, 17));
        addSlot(new Slot(container, 1, 56, 53) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return FUELS.contains(stack.getItem());
            }
        });
        addSlot(new Slot(container, 2, 116, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                NeoForge.EVENT_BUS.post(new PlayerEvent.ItemSmeltedEvent(player, stack));
                super.onTake(player, stack);
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
    }

    @Override
    public RecipeBookType getRecipeBookType() {
        return bookType;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }

    /** Furnace slots go to the player; the player's go to the fuel slot if they burn, else the input. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 3) return quickMove(player, index, 3, 39, true);
        boolean fuel = FUELS.contains(slots.get(index).getItem().getItem());
        return fuel ? quickMove(player, index, 1, 2, false) : quickMove(player, index, 0, 1, false);
    }
}
