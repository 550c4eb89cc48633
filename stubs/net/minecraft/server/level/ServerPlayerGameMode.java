// Stand-in for Minecraft's ServerPlayerGameMode: the player's game mode and using items on blocks.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    private GameType gameType = GameType.SURVIVAL;

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    /** Returns false if the player already was in that mode. */
    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        return true;
    }

    /**
     * A right click on a block: posts RightClickBlock; unless cancelled, the block's use with the
     * held stack, then (when not crouching with something in hand) its empty-hand use.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
            BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = CommonHooks.onRightClickBlock(player, hand, hit.getBlockPos(), hit);
        if (event.isCanceled()) return event.getCancellationResult();
        if (gameType == GameType.SPECTATOR) return InteractionResult.PASS;
        BlockState state = level.getBlockState(hit.getBlockPos());
        boolean skipBlock = player.isShiftKeyDown()
                && !(player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty());
        if (skipBlock) return InteractionResult.PASS;
        if (!stack.isEmpty()) {
            InteractionResult used = state.useItemOn(stack, level, player, hand, hit);
            if (used.consumesAction()) return used;
        }
        return state.useWithoutItem(level, player, hit);
    }
}
