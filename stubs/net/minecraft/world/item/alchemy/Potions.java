// Stand-in for Minecraft's Potions: the vanilla potions the mod names, registered with vanilla ids.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class Potions {
    private Potions() {}

    public static final Holder<Potion> WATER = register("water");

    private static Holder<Potion> register(String id) {
        return BuiltInRegistries.POTION.wrapAsHolder(Registry.register(BuiltInRegistries.POTION, id, new Potion(id)));
    }
}
