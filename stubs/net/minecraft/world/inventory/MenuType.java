// Stand-in for Minecraft's MenuType: the vanilla menu types the stand-in opens, registered with vanilla ids.
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x3 = register("generic_9x3");
    public static final MenuType<CraftingMenu> CRAFTING = register("crafting");
    public static final MenuType<FurnaceMenu> FURNACE = register("furnace");
    public static final MenuType<SmokerMenu> SMOKER = register("smoker");
    public static final MenuType<BlastFurnaceMenu> BLAST_FURNACE = register("blast_furnace");

    private static <T extends AbstractContainerMenu> MenuType<T> register(String id) {
        // In Minecraft a MenuType also carries the factory that builds its menu; this stub keeps
        // nothing but its registry entry, so it cannot create a menu.
        return Registry.register(BuiltInRegistries.MENU, id, new MenuType<T>());
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.MENU.getKey(this));
    }
}
