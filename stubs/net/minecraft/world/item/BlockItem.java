// Stand-in for Minecraft's BlockItem: an item that stands for a block.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /** A block item is named after its block; one with an id of its own (wheat seeds) keeps "item.ns.path". */
    @Override
    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id != null && id.equals(BuiltInRegistries.BLOCK.getKey(block)) ? block.getDescriptionId() : super.getDescriptionId();
    }
}
