// Stand-in for Minecraft's VoxelShape: one box in block coordinates (0..1), or empty.
package net.minecraft.world.phys.shapes;

public class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(0, 0, 0, 0, 0, 0);
    public static final VoxelShape BLOCK = new VoxelShape(0, 0, 0, 1, 1, 1);
    private final double minX, minY, minZ, maxX, maxY, maxZ;

    public VoxelShape(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public boolean isEmpty() {
        return maxX <= minX || maxY <= minY || maxZ <= minZ;
    }

    public double max(net.minecraft.core.Direction.Axis axis) {
        // For EMPTY this gives 0, unlike Minecraft, which gives negative infinity for an empty
        // shape.
        return switch (axis) { case X -> maxX; case Y -> maxY; case Z -> maxZ; };
    }

    /** True for the full 0..1 cube. */
    public boolean isFullBlock() {
        return minX <= 0 && minY <= 0 && minZ <= 0 && maxX >= 1 && maxY >= 1 && maxZ >= 1;
    }
}
