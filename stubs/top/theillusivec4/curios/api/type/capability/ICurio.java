// Stand-in for Curios' per-item curio: the stack it was made for.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ICurio {
    ItemStack getStack();
}
