package com.renronix.jordyscookbook.client.recipe;

import com.renronix.jordyscookbook.Config;
import com.renronix.jordyscookbook.network.NearbyStorageReplyPayload;
import com.renronix.jordyscookbook.network.NearbyStorageRequestPayload;
import com.renronix.jordyscookbook.platform.ClientNet;
import com.renronix.jordyscookbook.platform.Recipes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Client store of the storage-scan reply: nearby container contents (item to total count) and the
 * containers holding each item. Requests go out every {@link #INTERVAL} ticks while items are wanted
 * or an everything-scan is active; the store is cleared while the feature is off or there is no player.
 */
public final class NearbyItems {
    /**
     * At 20 ticks per second, this is about one request every two seconds.
     */
    private static final int INTERVAL = 40;
    // How many ticks an everything-request stays active after the last wantEverything call.
    private static final int EVERYTHING_TICKS = 10;

    private static Map<Item, Integer> counts = Map.of();
    private static List<BlockPos> containers = List.of();
    /**
     * The values are indices into containers. Indices outside its range are ignored where they are
     * read.
     */
    private static Map<Item, List<Integer>> where = Map.of();
    private static final Set<Item> WANTED = new LinkedHashSet<>();
    private static int ticks;
    private static int everythingTicks;

    // Whether the most recent everything-scan produced a reply (distinguishes an empty fetch from one still in flight).
    private static boolean everythingAnswered;
    private static Runnable onUpdate = () -> {};

    private NearbyItems() {}

    public static boolean enabled() {
        return Config.on(Config.Client.NEARBY_STORAGE);
    }

    /** Nearby amount of one item (0 when none is known). */
    public static int count(Item item) {
        return counts.getOrDefault(item, 0);
    }

    /** Summed nearby amount across an ingredient's options. */
    public static int count(Ingredient ingredient) {
        int total = 0;

        var seen = new HashSet<Item>();
        for (var stack : Recipes.options(ingredient)) {
            // An item listed twice in one ingredient's options is counted only once.
            if (seen.add(stack.getItem())) {
                total += count(stack.getItem());
            }
        }

        return total;
    }

    /** The first option with nearby stock, as a single item; empty if none is stored. */
    public static ItemStack firstStored(Ingredient ingredient) {
        for (var stack : Recipes.options(ingredient)) {
            if (count(stack.getItem()) > 0) {
                // A one-item copy is returned, so the stack from the options is left unchanged.
                return stack.copyWithCount(1);
            }
        }
        return ItemStack.EMPTY;
    }

    /** Distinct containers holding an ingredient's items. */
    public static List<BlockPos> holding(Ingredient ingredient) {
        var result = new LinkedHashSet<BlockPos>();

        for (var stack : Recipes.options(ingredient)) {
            for (int index : where.getOrDefault(stack.getItem(), List.of())) {
                if (index >= 0 && index < containers.size()) {
                    result.add(containers.get(index));
                }
            }
        }

        return new ArrayList<>(result);
    }

    /** Containers holding one item. */
    public static List<BlockPos> holding(Item item) {
        var result = new ArrayList<BlockPos>();

        for (int index : where.getOrDefault(item, List.of())) {
            if (index >= 0 && index < containers.size()) {
                result.add(containers.get(index));
            }
        }

        return result;
    }

    public static void want(Item item) {
        WANTED.add(item);
    }

    public static void reset() {
        WANTED.clear();
        counts = Map.of();
        containers = List.of();
        where = Map.of();
        // The everything-scan state (countdown, listener, answered flag) is left untouched here.
        // WANTED only ever grows between resets.
        ticks = 0;
    }

    /**
     * Ask for nearby stock of everything for the next {@link #EVERYTHING_TICKS} ticks; the listener runs
     * whenever a reply lands in that time. A call while one is still active only extends it and replaces
     * the listener; otherwise the request goes out on the next tick.
     */
    public static void wantEverything(Runnable listener) {
        // Only a new scan zeroes ticks, so the request goes out on the next tick and the answered
        // flag starts false. An active scan keeps its schedule.
        if (everythingTicks <= 0) {
            ticks = 0;
            everythingAnswered = false;
        }

        everythingTicks = EVERYTHING_TICKS;
        onUpdate = listener;
    }

    /** Whether the most recent everything-scan actually came back (so counts are real, possibly all 0). */
    public static boolean hasEverything() {
        return everythingAnswered;
    }

    /** Applies a fresh server reply; runs the {@link #wantEverything} listener if that request is active. */
    public static void set(NearbyStorageReplyPayload reply) {
        counts = Map.copyOf(reply.counts());
        containers = List.copyOf(reply.containers());
        where = Map.copyOf(reply.where());

        // Replies to plain WANTED requests update the data without running the listener.
        if (everythingTicks > 0 && reply.everything()) {
            everythingAnswered = true;
            onUpdate.run();
        }
    }

    public static void onClientTick() {
        var mc = Minecraft.getInstance();

        // The flag is taken before the decrement, so the last active tick still sends an
        // everything-request.
        boolean everything = everythingTicks > 0;
        // After EVERYTHING_TICKS ticks with no new call, the scan lapses: the answered flag clears
        // and the listener is dropped.
        if (everything && --everythingTicks == 0) {
            everythingAnswered = false;
            onUpdate = () -> {};
        }

        // While disabled or without a player, the data is cleared, but WANTED and the tick
        // countdown are kept.
        if (!enabled() || mc.player == null) {
            counts = Map.of();
            containers = List.of();
            where = Map.of();
            return;
        }

        // This parses as (!everything && WANTED.isEmpty()) || --ticks > 0, so the countdown runs
        // only when there is something to ask. After wantEverything sets ticks to 0, the decrement
        // gives -1 and the request goes out at once.
        if (!everything && WANTED.isEmpty() || --ticks > 0) {
            return;
        }
        ticks = INTERVAL;

        mc.getConnection();
        if (ClientNet.has(NearbyStorageRequestPayload.TYPE)) {
            // An everything-request sends an empty item list with the flag set. Otherwise at most
            // 256 wanted items are sent.
            ClientNet.toServer(new NearbyStorageRequestPayload(
                    everything ? List.of() : WANTED.stream().limit(NearbyStorageRequestPayload.MAX_ITEMS).toList(), everything));
        }
    }
}
