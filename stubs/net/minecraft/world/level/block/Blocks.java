// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, registered with their vanilla ids.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.BlastFurnaceMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    private Blocks() {}

    /**
     * This stub registers only these blocks, and its wheat has one fixed low shape and no age,
     * unlike Minecraft's, whose wheat grows taller with each age.
     */
    public static final Block AIR = register("air", new Block(VoxelShape.EMPTY));
    public static final Block STONE = register("stone", new Block());
    public static final Block OAK_PLANKS = register("oak_planks", new Block());
    public static final Block CHEST = register("chest", new ChestBlock());
    public static final Block CRAFTING_TABLE = register("crafting_table", new CraftingTableBlock());
    public static final Block LECTERN = register("lectern", new LecternBlock());
    public static final Block FURNACE = register("furnace",
            new AbstractFurnaceBlock("container.furnace", FurnaceMenu::new));
    public static final Block SMOKER = register("smoker",
            new AbstractFurnaceBlock("container.smoker", SmokerMenu::new));
    public static final Block BLAST_FURNACE = register("blast_furnace",
            new AbstractFurnaceBlock("container.blast_furnace", BlastFurnaceMenu::new));
    public static final Block STONECUTTER = register("stonecutter",
            new Block(new VoxelShape(0, 0, 0, 1, 0.5625, 1)));
    public static final Block MOSS_CARPET = register("moss_carpet",
            new Block(new VoxelShape(0, 0, 0, 1, 0.0625, 1)));
    public static final Block WHEAT = register("wheat", new CropBlock());

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(id), block);
    }
}
