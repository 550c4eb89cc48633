// Stand-in for Curios' per-player inventory: only what the mod calls.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;

public interface ICuriosItemHandler {
    boolean isEquipped(Item item);

    /** Every curio slot in order; inserts take only curio items. */
    ResourceHandler<ItemResource> getEquippedCurios();
}
