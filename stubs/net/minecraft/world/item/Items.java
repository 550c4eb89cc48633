// Stand-in for Minecraft's Items: the vanilla items the mod and the example name (and the block items of the vanilla blocks), with vanilla ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private Items() {}

    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item APPLE = register("apple", new Item(new Item.Properties().food(new FoodProperties(4, 2.4F, false))));
    public static final Item BEEF = register("beef", new Item(new Item.Properties().food(new FoodProperties(3, 1.8F, false))));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item(new Item.Properties().food(new FoodProperties(8, 12.8F, false))));
    public static final Item BREAD = register("bread", new Item(new Item.Properties().food(new FoodProperties(5, 6.0F, false))));
    public static final Item BOWL = register("bowl", new Item(new Item.Properties()));
    public static final Item POTATO = register("potato", new Item(new Item.Properties().food(new FoodProperties(1, 0.6F, false))));
    public static final Item BAKED_POTATO = register("baked_potato", new Item(new Item.Properties().food(new FoodProperties(5, 6.0F, false))));
    public static final Item CARROT = register("carrot", new Item(new Item.Properties().food(new FoodProperties(3, 3.6F, false))));
    public static final Item COOKED_RABBIT = register("cooked_rabbit", new Item(new Item.Properties().food(new FoodProperties(5, 6.0F, false))));
    public static final Item BROWN_MUSHROOM = register("brown_mushroom", new Item(new Item.Properties()));
    public static final Item RABBIT_STEW = register("rabbit_stew", new Item(new Item.Properties().stacksTo(1).food(new FoodProperties(10, 12.0F, false))));
    public static final Item CLOCK = register("clock", new Item(new Item.Properties()));
    public static final Item EGG = register("egg", new Item(new Item.Properties().stacksTo(16)));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    /**
     * This stub gives the potion item no default potion contents component, while in Minecraft
     * every potion stack starts with one, empty until set.
     */
    public static final Item POTION = register("potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SUGAR = register("sugar", new Item(new Item.Properties()));
    public static final Item WHEAT = register("wheat", new Item(new Item.Properties()));
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new BlockItem(Blocks.WHEAT, new Item.Properties()));
    /**
     * Campfire, cobblestone, dirt, oak log, torch and the brown mushroom above are plain items in
     * this stub, not block items as in Minecraft, so they hold no block and take the "item."
     * description id.
     */
    public static final Item CAMPFIRE = register("campfire", new Item(new Item.Properties()));
    public static final Item COBBLESTONE = register("cobblestone", new Item(new Item.Properties()));
    public static final Item DIRT = register("dirt", new Item(new Item.Properties()));
    public static final Item OAK_LOG = register("oak_log", new Item(new Item.Properties()));
    public static final Item TORCH = register("torch", new Item(new Item.Properties()));
    public static final Item STONE = block("stone", Blocks.STONE);
    public static final Item OAK_PLANKS = block("oak_planks", Blocks.OAK_PLANKS);
    public static final Item CHEST = block("chest", Blocks.CHEST);
    public static final Item CRAFTING_TABLE = block("crafting_table", Blocks.CRAFTING_TABLE);
    public static final Item LECTERN = block("lectern", Blocks.LECTERN);
    public static final Item FURNACE = block("furnace", Blocks.FURNACE);
    public static final Item SMOKER = block("smoker", Blocks.SMOKER);
    public static final Item BLAST_FURNACE = block("blast_furnace", Blocks.BLAST_FURNACE);
    public static final Item STONECUTTER = block("stonecutter", Blocks.STONECUTTER);

    private static Item block(String id, Block block) {
        return register(id, new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, id, item);
    }
}
