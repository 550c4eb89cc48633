// Stand-in for Minecraft's LecternBlock: holds one book, shown by HAS_BOOK.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class LecternBlock extends Block implements EntityBlock {
    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final Property<Boolean> HAS_BOOK = BlockStateProperties.HAS_BOOK;

    /**
     * The stub has no POWERED property and no empty-hand use, so it opens no book screen, unlike
     * Minecraft's lectern.
     */
    public LecternBlock() {
        super(new VoxelShape(0, 0, 0, 1, 0.875, 1));
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH).setValue(HAS_BOOK, false));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LecternBlockEntity(pos, state);
    }

    /** Sets the lectern's HAS_BOOK to match {@code hasBook}. */
    public static void resetBookState(@Nullable Entity entity, Level level, BlockPos pos, BlockState state,
            boolean hasBook) {
        // The stub only sets the block state, while Minecraft also updates neighbours and plays a
        // sound.
        level.setBlock(pos, state.setValue(HAS_BOOK, hasBook), 3);
    }

    /** A book from the lectern_books tag goes onto an empty lectern. */
    @Override
    public InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        if (state.getValue(HAS_BOOK) || !stack.is(ItemTags.LECTERN_BOOKS)) return InteractionResult.PASS;
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof LecternBlockEntity lectern) {
            lectern.setBook(stack.split(1));
            resetBookState(player, level, pos, state, true);
        }
        return InteractionResult.SUCCESS;
    }
}
