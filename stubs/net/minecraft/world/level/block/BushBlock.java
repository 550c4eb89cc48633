// Stand-in for Minecraft's BushBlock: a small plant with no full shape.
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.VoxelShape;

public class BushBlock extends Block {
    public BushBlock() {
        super(new VoxelShape(0.125, 0, 0.125, 0.875, 0.8125, 0.875));
    }
}
