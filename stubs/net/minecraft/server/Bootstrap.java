// Stand-in for Minecraft's Bootstrap: fills the built-in registries with the game's own entries.
package net.minecraft.server;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class Bootstrap {
    private Bootstrap() {}

    /** Loads the classes whose constants register themselves, once, before any mod registers. */
    public static void bootStrap() {
        for (Class<?> type : new Class<?>[] {Blocks.class, Items.class, BlockEntityType.class, EntityType.class,
                MenuType.class, RecipeType.class}) {
            try {
                Class.forName(type.getName(), true, type.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
