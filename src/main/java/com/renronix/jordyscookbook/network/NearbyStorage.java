/*
 * Counts matching items in the block entities around a player and sends the totals back in one
 * reply. answer checks a config switch and a per-player tick throttle, then count walks the loaded
 * chunks that the radius covers. It hands each block entity in range to countIn, which reads its
 * slots either as a Container or through a Storage handler and passes every stack to add. All
 * three steps write into one Found, so a container's position in the containers list is the index
 * that add records for its items.
 */
package com.renronix.jordyscookbook.network;

import com.renronix.jordyscookbook.Config;
import com.renronix.jordyscookbook.JordysCookbook;
import com.renronix.jordyscookbook.platform.Net;
import com.renronix.jordyscookbook.platform.Srv;
import com.renronix.jordyscookbook.platform.Storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

public final class NearbyStorage {

    /**
     * Slots read per container; a larger inventory is counted only up to this slot.
     */
    private static final int MAX_SLOTS = 256;
    private static final int MIN_INTERVAL = 20;
    /**
     * Game tick of each player's last answered request, keyed by UUID.
     */
    private static final Map<UUID, Long> LAST_ANSWER = new HashMap<>();

    private NearbyStorage() {
    }

    /** Answer the player with counts of the wanted items in nearby storage, at most once per MIN_INTERVAL ticks. */
    public static void answer(ServerPlayer player, List<Item> items, boolean everything) {
        if (!Config.on(Config.Server.NEARBY_STORAGE)) {
            return;
        }
        long now = Srv.level(player).getGameTime();
        Long last = LAST_ANSWER.get(player.getUUID());
        // A negative difference, such as after game time moved back, never blocks; with
        // MIN_INTERVAL 20, a request at tick 110 after one answered at 100 is dropped and one at
        // 120 is answered.
        if (last != null && (now - last) >= 0 && (now - last) < MIN_INTERVAL) {
            return;
        }
        // Only answered requests store their time, so dropped requests don't push the window
        // forward.
        LAST_ANSWER.put(player.getUUID(), now);

        Set<Item> wanted = Set.copyOf(items);
        // In everything mode the item list is ignored and every item matches.
        Found found = count(player, everything ? item -> true : wanted::contains);
        Net.toPlayer(player, new NearbyStorageReplyPayload(found.counts, found.containers, found.where, everything));
    }

    /**
     * Accumulator shared by count, countIn and add: summed totals per item, positions of
     * containers holding a match, and for each item its indices into containers.
     */
    private record Found(Map<Item, Integer> counts, List<BlockPos> containers,
            Map<Item, List<Integer>> where) {
    }

    /** Count the wanted items in containers near the player. */
    private static Found count(ServerPlayer player, Predicate<Item> wanted) {
        Found found = new Found(new HashMap<>(), new ArrayList<>(), new HashMap<>());

        int radius = Config.get(Config.Server.RADIUS);
        int maxBlocks = Config.get(Config.Server.MAX_CONTAINERS);
        ServerLevel level = Srv.level(player);
        BlockPos center = player.blockPosition();
        // Squared so it compares directly with distSqr; radius 8 gives 8.5 × 8.5 = 72.25, so a
        // block 8 away on one axis is in and one 9 away (81) is out.
        double maxDistance = (radius + 0.5) * (radius + 0.5);

        int blocks = 0;

        // Visit only the chunks the radius touches, and only chunks already loaded.
        for (int cx = SectionPos.blockToSectionCoord(center.getX() - radius);
                cx <= SectionPos.blockToSectionCoord(center.getX() + radius); cx++) {
            // Chunk coordinates are block coordinates shifted right by 4, so z 100 with radius 8
            // spans blocks 92 to 108 and chunks 5 to 6.
            for (int cz = SectionPos.blockToSectionCoord(center.getZ() - radius);
                    cz <= SectionPos.blockToSectionCoord(center.getZ() + radius); cz++) {
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) {
                    continue;
                }
                for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                    // The limits are checked before each container, so reaching one returns a
                    // partial result. MAX_ENTRIES is the most items the reply's map codec takes.
                    if (blocks >= maxBlocks || found.counts.size() >= NearbyStorageReplyPayload.MAX_ENTRIES) {
                        return found;
                    }
                    // Removed block entities and those outside the sphere don't count toward the
                    // limit.
                    if (blockEntity.isRemoved() || blockEntity.getBlockPos().distSqr(center) > maxDistance) {
                        continue;
                    }
                    // Every block entity in range counts toward MAX_CONTAINERS, whether or not it
                    // holds a matching item.
                    blocks++;

                    try {
                        countIn(level, blockEntity, wanted, found);
                    } catch (RuntimeException e) {
                        // Never let one container stop the rest from being counted.
                        JordysCookbook.LOGGER.debug("Couldn't count the storage at {}", blockEntity.getBlockPos(), e);
                    }
                }
            }
        }
        return found;
    }

    private static void countIn(ServerLevel level, BlockEntity blockEntity, Predicate<Item> wanted, Found found) {
        // Places refer to containers by their index in the containers list.
        int index = found.containers.size();
        boolean any = false;

        // A Container is read directly; any other block entity is read only if Storage.of returns
        // a handler.
        if (blockEntity instanceof Container container) {
            for (int slot = 0; slot < Math.min(container.getContainerSize(), MAX_SLOTS); slot++) {
                any |= add(container.getItem(slot), wanted, found, index);
            }
        } else {
            Storage handler = Storage.of(level, blockEntity);
            if (handler != null) {
                for (int slot = 0; slot < Math.min(handler.size(), MAX_SLOTS); slot++) {
                    any |= add(handler.get(slot), wanted, found, index);
                }
            }
        }

        // Only containers with at least one match are listed, so the index taken before scanning
        // is the one the container ends up at.
        if (any) {
            found.containers.add(blockEntity.getBlockPos().immutable());
        }
    }

    private static boolean add(ItemStack stack, Predicate<Item> wanted, Found found, int index) {
        // Empty stacks and unwanted items leave found untouched.
        if (stack.isEmpty() || !wanted.test(stack.getItem())) {
            return false;
        }

        // Counts are summed over all slots and containers: 64 in one slot and 10 in another give
        // 74.
        found.counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
        List<Integer> places = found.where.computeIfAbsent(stack.getItem(), item -> new ArrayList<>());
        // Each container is listed once per item and at most MAX_PLACES per item; a fifth
        // container still adds to the count but not to the places.
        if (places.size() < NearbyStorageReplyPayload.MAX_PLACES && !places.contains(index)) {
            places.add(index);
        }
        return true;
    }
}
