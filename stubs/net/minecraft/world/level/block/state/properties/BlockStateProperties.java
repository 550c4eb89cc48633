// Stand-in for Minecraft's BlockStateProperties: the properties the stand-in's blocks use.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    private BlockStateProperties() {}

    /**
     * Unlike Minecraft's, these properties list no allowed values.
     */
    public static final Property<Direction> HORIZONTAL_FACING = new Property<>("facing");
    public static final Property<Boolean> HAS_BOOK = new Property<>("has_book");
    public static final Property<ChestType> CHEST_TYPE = new Property<>("type");
    public static final Property<BedPart> BED_PART = new Property<>("part");
}
