// Stand-in for Minecraft's CropBlock: a planted crop.
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.VoxelShape;

public class CropBlock extends Block {
    public CropBlock() {
        super(new VoxelShape(0, 0, 0, 1, 0.25, 1));
    }
}
