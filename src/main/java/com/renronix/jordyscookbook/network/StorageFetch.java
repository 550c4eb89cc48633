package com.renronix.jordyscookbook.network;

import com.renronix.jordyscookbook.Config;
import com.renronix.jordyscookbook.platform.Srv;
import com.renronix.jordyscookbook.platform.Storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * "Crouch to take": pulls the ingredients a recipe needs out of a storage block
 * the player can reach and into their inventory.
 *
 * <p>Before anything moves, the block interaction is posted as a right-click
 * event so that protection mods can refuse it, and nothing is taken unless all
 * of it fits into the player's inventory.</p>
 */
public final class StorageFetch {

    private StorageFetch() {
    }

    /** One ingredient to fetch, and how many of it. */
    public record Need(Ingredient ingredient, int count) {
        /**
         * The count is read as sent. Zero or a negative count draws nothing, because the slot loop
         * in take never starts while left is not positive.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Need> STREAM_CODEC = StreamCodec.composite(
                Ingredient.CONTENTS_STREAM_CODEC, Need::ingredient,
                ByteBufCodecs.VAR_INT, Need::count,
                Need::new);
    }

    /** Client → server: fetch these ingredients from the storage block the player is facing. */
    public record Payload(BlockPos pos, Direction face, List<Need> needs) implements CustomPacketPayload {
        public static final Type<Payload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("jordyscookbook", "fetch_from_storage"));
        /**
         * Decoding fails if a payload carries more than 64 needs.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Payload> STREAM_CODEC = StreamCodec.composite(
                BlockPos.STREAM_CODEC, Payload::pos,
                Direction.STREAM_CODEC, Payload::face,
                Need.STREAM_CODEC.apply(ByteBufCodecs.list(64)), Payload::needs,
                Payload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * The last block each player fetched from, and when.
     *
     * <p>A right-click on that block within five ticks is cancelled, so the
     * fetch does not also open the block.</p>
     */
    private static final Map<UUID, Clicked> JUST_CLICKED = new HashMap<>();

    /**
     * True while other mods are being asked whether the block may be
     * interacted with, so that this question is not cancelled here.
     */
    private static boolean asking;

    private record Clicked(BlockPos pos, long time) {
    }

    /**
     * Cancels a right-click on the block a player fetched from within the last
     * five ticks.
     */
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Ignores the event this class posts itself while asking is set. Events with a non-server
        // player are ignored too.
        if (asking || !(event.getEntity() instanceof ServerPlayer player)) return;
        Clicked clicked = JUST_CLICKED.get(player.getUUID());
        if (clicked == null || !clicked.pos().equals(event.getPos())) return;
        // Five ticks is inclusive. A click made exactly five ticks after the fetch is still
        // cancelled.
        if (Srv.level(player).getGameTime() - clicked.time() > 5) return;
        // Removed so that only one right-click is swallowed per fetch.
        JUST_CLICKED.remove(player.getUUID());
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    public static void handle(ServerPlayer player, Payload payload) {
        // Recorded before any check, so the click that follows is swallowed even when the fetch
        // below stops early or is switched off.
        JUST_CLICKED.put(player.getUUID(), new Clicked(payload.pos().immutable(), Srv.level(player).getGameTime()));
        if (!Config.on(Config.Server.NEARBY_STORAGE)) return;
        if (!Config.on(Config.Server.CROUCH_TO_TAKE) || player.isSpectator()) return;
        ServerLevel level = Srv.level(player);
        BlockPos pos = payload.pos();
        // The loaded check comes before any block-entity lookup, so a position in an unloaded
        // chunk goes no further.
        if (!level.isLoaded(pos) || !Srv.canReach(player, pos) || !level.mayInteract(player, pos)) return;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity == null) return;
        // Locked containers stay shut.
        if (blockEntity instanceof BaseContainerBlockEntity container && !container.canOpen(player)) return;
        // Let protection mods refuse this as if the block had been right-clicked.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), payload.face(), pos, false);
        boolean refused;
        // The finally block clears the flag even if a listener throws. Otherwise every later
        // right-click would skip the cancel check.
        asking = true;
        try {
            refused = CommonHooks.onRightClickBlock(player, InteractionHand.MAIN_HAND, pos, hit).isCanceled();
        } finally {
            asking = false;
        }
        if (refused) {
            return;
        }
        Storage handler = Storage.of(level, blockEntity);
        if (handler == null) return;

        // Simulate first, so nothing moves unless all of it fits.
        List<ItemStack> taking = take(handler, payload.needs(), true);
        // Empty when no slot matched any need, or every need asked for zero.
        if (taking.isEmpty()) {
            Srv.actionBar(player, Component.translatable("gui.jordyscookbook.fetch.nothing"));
            return;
        }
        if (!fits(player.getInventory(), taking)) {
            Srv.actionBar(player, Component.translatable("gui.jordyscookbook.fetch.full"));
            level.playSound(null, pos, SoundEvents.VILLAGER_NO, SoundSource.PLAYERS, 0.4F, 1.4F);
            return; // nothing was touched
        }

        Map<Item, Integer> took = new LinkedHashMap<>();
        // The real pass repeats the simulated one. After fits agreed, each stack should go in
        // whole, and anything the inventory still refuses is dropped at the player.
        for (ItemStack stack : take(handler, payload.needs(), false)) {
            // Counted before add, because adding can shrink the stack down to nothing.
            took.merge(stack.getItem(), stack.getCount(), Integer::sum);
            if (!player.getInventory().add(stack) && !stack.isEmpty()) {
                Srv.drop(player, stack);
            }
        }
        blockEntity.setChanged();
        player.containerMenu.broadcastChanges();

        MutableComponent list = Component.empty();
        took.forEach((item, count) -> {
            // The comma goes in only after the first entry, giving for example "3 Wheat, 1 Sugar".
            if (!list.getSiblings().isEmpty()) list.append(", ");
            list.append(count + " ").append(Srv.name(item));
        });
        Srv.actionBar(player, Component.translatable("gui.jordyscookbook.fetch.took", list));
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ITEM_PICKUP,
                SoundSource.PLAYERS, 0.3F,
                1.2F + level.getRandom().nextFloat() * 0.3F);
    }

    /** A fetch takes at most this much of any one thing. */
    private static final int MAX_ITEMS = 9 * 64;

    /**
     * Draws needs down from a storage inventory — for real, or only in count.
     *
     * <p>Two needs may draw on the same pile, so the simulated count keeps
     * track of what the earlier ones already took from each slot.</p>
     */
    private static List<ItemStack> take(Storage handler, List<Need> needs, boolean simulate) {
        List<ItemStack> taken = new ArrayList<>();
        // Only used when simulating. A real extraction already lowers the slot's own count, so
        // subtracting takenFrom again would count those items twice.
        int[] takenFrom = new int[handler.size()];
        for (Need need : needs) {
            // Caps each need at MAX_ITEMS (576). A need for 1000 draws at most 576.
            int left = Math.min(need.count(), MAX_ITEMS);
            for (int slot = 0; slot < handler.size() && left > 0; slot++) {
                ItemStack in = handler.get(slot);
                int available = in.getCount() - (simulate ? takenFrom[slot] : 0);
                if (in.isEmpty() || available <= 0 || !need.ingredient().test(in)) continue;
                // Draws as much as is left, for example 10 left from a pile of 4 takes 4. The rest
                // is sought in later slots.
                ItemStack out = handler.extract(slot, Math.min(left, available), simulate);
                if (!out.isEmpty()) {
                    takenFrom[slot] += out.getCount();
                    left -= out.getCount();
                    taken.add(out);
                }
            }
        }
        return taken;
    }

    /**
     * Whether all of these stacks fit into the inventory, answered on a copy so
     * that nothing of the container's stock has to be promised back.
     */
    private static boolean fits(Inventory inventory, List<ItemStack> stacks) {
        // Every slot is copied, so the grow below changes only the copy.
        NonNullList<ItemStack> slots = NonNullList.withSize(Srv.items(inventory).size(), ItemStack.EMPTY);
        for (int i = 0; i < slots.size(); i++) slots.set(i, Srv.items(inventory).get(i).copy());
        for (ItemStack stack : stacks) {
            int left = stack.getCount();
            for (int i = 0; i < slots.size() && left > 0; i++) {
                ItemStack in = slots.get(i);
                // First pass: top up existing stacks of the same item. Empty slots are only used
                // by the second pass.
                if (in.isEmpty() || !Srv.sameItem(in, stack)) continue;
                // The limit is the smaller of the item's and the inventory's maximum stack size.
                // For a 16-stack item already at 16, the room is 0.
                int room = Math.min(in.getMaxStackSize(), inventory.getMaxStackSize()) - in.getCount();
                // Clamped at zero so that an over-full slot cannot add to what is left.
                int moved = Math.max(0, Math.min(room, left));
                in.grow(moved);
                left -= moved;
            }
            for (int i = 0; i < slots.size() && left > 0; i++) {
                if (!slots.get(i).isEmpty()) continue;
                // An empty slot takes at most one full stack. For example, 100 items of a 64-stack
                // item fill two slots, 64 and 36.
                int moved = Math.min(stack.getMaxStackSize(), left);
                slots.set(i, stack.copyWithCount(moved));
                left -= moved;
            }
            // Any remainder means this stack cannot fit, and the whole fetch is refused.
            if (left > 0) return false;
        }
        return true;
    }
}
