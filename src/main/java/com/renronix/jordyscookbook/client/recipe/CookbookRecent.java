package com.renronix.jordyscookbook.client.recipe;

import com.renronix.jordyscookbook.Config;
import com.renronix.jordyscookbook.JordysCookbookClient;
import com.renronix.jordyscookbook.platform.Mc;
import com.renronix.jordyscookbook.platform.Srv;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

/**
 * The "recently cooked" record. Cookbook foods are added most-recent-first and capped at
 * {@code Config.Client.RECENT_COUNT} when crafted or smelted (event-hooked), or when more of a dish
 * shows up in the inventory or on the cursor while a container screen with a side panel is open
 * (detected in the tick handler). It spans sessions via a client-side config file.
 */
public final class CookbookRecent {
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("jordyscookbook_recent.txt");
    /**
     * FILE must stay above this field because load() runs during static initialisation.
     */
    private static final LinkedList<Identifier> RECENT = load();

    /** Per-item counts of the dishes carried last tick; {@code null} while no such screen is watched. */
    private static @Nullable Map<Item, Integer> carried;

    private CookbookRecent() {}

    public static boolean enabled() {
        return Config.on(Config.Client.RECENTLY_COOKED);
    }

    /** Most-recently-cooked first. */
    public static List<Item> items() {
        var items = new ArrayList<Item>();
        for (var id : RECENT) {
            // Ids with no registered item are skipped here but stay in RECENT and in the file.
            BuiltInRegistries.ITEM.getOptional(id).ifPresent(items::add);
        }
        return items;
    }

    public static void cooked(Item item) {
        // Only dishes that have a cookbook entry are recorded. bookEntry may trigger a cache
        // rebuild.
        if (!enabled() || CookbookRecipeCache.bookEntry(item).isEmpty()) {
            return;
        }

        var id = BuiltInRegistries.ITEM.getKey(item);
        // An item that is already first is left alone, so repeated crafts of one dish don't
        // rewrite the file.
        if (!RECENT.isEmpty() && RECENT.getFirst().equals(id)) {
            return;
        }

        // Removing before addFirst keeps each id once. The cap is read on every call, so a lowered
        // count trims here; with a cap of 5 and 5 ids, a new one makes 6 and the oldest drops.
        RECENT.remove(id);
        RECENT.addFirst(id);
        while (RECENT.size() > Config.get(Config.Client.RECENT_COUNT)) {
            RECENT.removeLast();
        }

        save();
    }

    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        // Only client-side firings are recorded.
        if (event.getEntity().level().isClientSide()) {
            cooked(event.getCrafting().getItem());
        }
    }

    public static void onItemSmelted(PlayerEvent.ItemSmeltedEvent event) {
        if (event.getEntity().level().isClientSide()) {
            cooked(event.getSmelting().getItem());
        }
    }

    /**
     * Watch the cursor stack and the inventory for a newly appearing dish, while a container screen
     * with a side panel is open.
     *
     * <p>The carried item is included because the dish may be on the cursor.</p>
     */
    public static void onClientTick() {
        var mc = Minecraft.getInstance();
        if (!enabled() || mc.player == null || !(Mc.screen(mc) instanceof AbstractContainerScreen<?> screen)
                || JordysCookbookClient.sidePanel(screen).isEmpty()) {
            // Going back to null means the first watched tick only takes a baseline, so dishes
            // already held are not counted.
            carried = null;
            return;
        }

        var now = dishesCarried(mc.player, screen.getMenu().getCarried());
        if (carried != null) {
            var before = carried;
            now.forEach((item, count) -> {
                // Only a rise in an item's total counts, whatever its cause. Moving a stack
                // between slots or onto the cursor keeps the sum unchanged.
                if (count > before.getOrDefault(item, 0)) {
                    cooked(item);
                }
            });
        }

        carried = now;
    }

    /** Cookbook-food stacks on the cursor and anywhere in the inventory, summed per item. */
    private static Map<Item, Integer> dishesCarried(Player player, ItemStack cursor) {
        var counts = new HashMap<Item, Integer>();
        // The cursor is appended to this new list, which leaves the list from Srv.items unchanged.
        var stacks = new ArrayList<ItemStack>(Srv.items(player.getInventory()));
        stacks.add(cursor);

        for (var stack : stacks) {
            if (!stack.isEmpty() && CookbookRecipeCache.bookEntry(stack.getItem()).isPresent()) {
                counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
            }
        }

        return counts;
    }

    private static LinkedList<Identifier> load() {
        var result = new LinkedList<Identifier>();

        try {
            if (Files.exists(FILE)) {
                for (var line : Files.readAllLines(FILE)) {
                    var id = Identifier.tryParse(line.trim());
                    // Duplicates are dropped on load, but the list is not capped here. Extra lines
                    // stay until the next cooked() trims them.
                    if (id != null && !result.contains(id)) {
                        result.add(id);
                    }
                }
            }
        } catch (IOException ignored) {
        }

        return result;
    }

    private static void save() {
        try {
            Files.write(FILE, RECENT.stream().map(Identifier::toString).toList());
        } catch (IOException ignored) {
        }
    }
}
