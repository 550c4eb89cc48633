// Stand-in for Minecraft's furnace-like block entities: input, fuel and result slots (no smelting).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Minecraft's abstract class, this one is concrete and takes the title and the menu factory
 * as constructor arguments.
 */
public class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
    /** Builds the block's menu over its slots. */
    public interface MenuFactory {
        AbstractContainerMenu create(int id, Inventory inventory, Container container);
    }

    private final String title;
    private final MenuFactory menu;

    public AbstractFurnaceBlockEntity(BlockPos pos, BlockState state, String title, MenuFactory menu) {
        super(pos, state, 3);
        this.title = title;
        this.menu = menu;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable(title);
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        return menu.create(id, inventory, this);
    }
}
