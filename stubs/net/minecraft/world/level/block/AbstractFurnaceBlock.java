// Stand-in for Minecraft's furnace-like blocks (furnace, smoker, blast furnace): open their block entity's menu.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public class AbstractFurnaceBlock extends Block implements EntityBlock {
    /**
     * This stub has no LIT property, unlike Minecraft's furnace blocks, whose state shows whether
     * they burn.
     */
    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    private final String title;
    private final AbstractFurnaceBlockEntity.MenuFactory menu;

    /** {@code title} is the container's translation key, {@code menu} builds its menu. */
    public AbstractFurnaceBlock(String title, AbstractFurnaceBlockEntity.MenuFactory menu) {
        this.title = title;
        this.menu = menu;
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AbstractFurnaceBlockEntity(pos, state, title, menu);
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof MenuProvider provider) {
            player.openMenu(provider);
        }
        return InteractionResult.SUCCESS;
    }
}
