// Stand-in for the base of Accessories' menus: the mod only tells it apart from other menus.
package io.wispforest.accessories.menu.variants;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public abstract class AccessoriesMenuBase extends AbstractContainerMenu {
    protected AccessoriesMenuBase(MenuType<?> type, int containerId) {
        super(type, containerId);
    }
}
