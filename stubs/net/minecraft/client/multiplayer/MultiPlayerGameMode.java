// Stand-in for Minecraft's client game mode: a block right-click goes through the client's event, then the server's use.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public class MultiPlayerGameMode {
    /**
     * Posts RightClickBlock for the client player; cancelling it stops only the client's side.
     * The click still reaches the server on its next tick, where the server player uses the held
     * item on the block (which posts the server's RightClickBlock, then does the block's or the
     * item's use).
     */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        // The player clicks what the crosshair targets, so the target is the clicked block.
        Minecraft.getInstance().hitResult = hit;
        PlayerInteractEvent.RightClickBlock event = CommonHooks.onRightClickBlock(player, hand, hit.getBlockPos(), hit);
        ServerPlayer server = player.serverPlayer();
        server.getServer().execute(() ->
                server.gameMode.useItemOn(server, server.level(), server.getItemInHand(hand), hand, hit));
        return event.isCanceled() ? event.getCancellationResult() : InteractionResult.SUCCESS;
    }

    /** A right-click in the air: the server player uses the held item on the server's next tick. */
    public void useItem(LocalPlayer player, InteractionHand hand) {
        ServerPlayer server = player.serverPlayer();
        server.getServer().execute(() -> server.getItemInHand(hand).getItem().use(server.level(), server, hand));
    }
}
