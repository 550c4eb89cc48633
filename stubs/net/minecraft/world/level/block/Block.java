// Stand-in for Minecraft's Block: a registered block with a default state, a shape and its item.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

import java.util.Map;

public class Block implements ItemLike {
    private final VoxelShape shape;
    private BlockState defaultState = new BlockState(this, Map.of());

    /** A full, solid cube. */
    public Block() {
        this(VoxelShape.BLOCK);
    }

    public Block(VoxelShape shape) {
        this.shape = shape;
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean isAir() {
        return this == Blocks.AIR;
    }

    public VoxelShape getShape(BlockState state) {
        return shape;
    }

    /** Solid render means an opaque full cube. */
    public boolean isSolidRender() {
        return shape.isFullBlock();
    }

    public static boolean isShapeFullBlock(VoxelShape shape) {
        return shape.isFullBlock();
    }

    /** What a right click with an empty hand does; plain blocks do nothing. */
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** What a right click holding {@code stack} does before the empty-hand use; plain blocks pass. */
    public InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** The block item that places this block, or air. */
    @Override
    public Item asItem() {
        return BuiltInRegistries.ITEM.stream()
                .filter(item -> item instanceof BlockItem b && b.getBlock() == this)
                .findFirst().orElse(Items.AIR);
    }

    /** The block an item places, or air. */
    public static Block byItem(Item item) {
        return item instanceof BlockItem b ? b.getBlock() : Blocks.AIR;
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
