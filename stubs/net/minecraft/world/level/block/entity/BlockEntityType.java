// Stand-in for Minecraft's BlockEntityType: the registry's entry type (the stand-in's blocks make their block entities).
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends BlockEntity> {
}
