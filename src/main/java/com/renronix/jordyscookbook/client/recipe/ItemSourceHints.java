/*
 * Turns server-reported loot table ids into grey tooltip lines about where an item comes from,
 * alongside the crafting stations taken from the recipe cache. describe shows what is known. For
 * an unknown item it queues one request and returns only the station line. onClientTick sends the
 * queue as a single batch, and set stores the replies, so the hints appear on a later hover. ASKED
 * stops an item from being requested twice until clear wipes all three collections. Tooltips are
 * only added inside the cookbook screen or a screen with its side panel open.
 */
package com.renronix.jordyscookbook.client.recipe;

import com.renronix.jordyscookbook.Config;
import com.renronix.jordyscookbook.JordysCookbook;
import com.renronix.jordyscookbook.JordysCookbookClient;
import com.renronix.jordyscookbook.client.gui.CookbookScreen;
import com.renronix.jordyscookbook.network.ItemSourcesPayloads;
import com.renronix.jordyscookbook.platform.ClientNet;
import com.renronix.jordyscookbook.platform.Mc;
import com.renronix.jordyscookbook.platform.Srv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.CropBlock;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Client store + tooltip of "where do I get this?" source hints, built from the loot table ids the
 * server reports for each item (blocks, entities, chests, archaeology, fishing, bartering, villagers).
 */
public final class ItemSourceHints {
    /**
     * Longer name lists are cut to this many names plus an ellipsis.
     */
    private static final int MAX_NAMES = 3;

    /**
     * Maps an item to its loot table ids. set merges replies, and a new list replaces an item's
     * earlier one.
     */
    private static final Map<Item, List<Identifier>> KNOWN = new HashMap<>();
    /**
     * Every item queued since the last clear, so an item the server never answers for is not asked
     * about again.
     */
    private static final Set<Item> ASKED = new LinkedHashSet<>();
    /**
     * Pending batch; it is emptied on every tick that finds it non-empty.
     */
    private static final Set<Item> TO_ASK = new LinkedHashSet<>();

    private ItemSourceHints() {
    }

    public static void set(Map<Item, List<Identifier>> sources) {
        KNOWN.putAll(sources);
    }

    public static void clear() {
        KNOWN.clear();
        ASKED.clear();
        TO_ASK.clear();
    }

    /** Ask the server about the queued items in one batch of at most 256. */
    public static void onClientTick() {
        if (TO_ASK.isEmpty()) {
            return;
        }

        Minecraft.getInstance().getConnection();
        // The queue is dropped even when the server lacks this payload, and those items stay in
        // ASKED, so they are not re-queued.
        if (ClientNet.has(ItemSourcesPayloads.Request.TYPE)) {
            // Only the first MAX_ITEMS items in insertion order are sent. The rest are cleared too
            // and will not be asked about again before clear.
            ClientNet.toServer(new ItemSourcesPayloads.Request(TO_ASK.stream().limit(ItemSourcesPayloads.MAX_ITEMS).toList()));
        }
        TO_ASK.clear();
    }

    public static void onItemTooltip(ItemTooltipEvent event) {
        var mc = Minecraft.getInstance();
        var stack = event.getItemStack();
        // Skips the cookbook item itself and any screen other than the cookbook or one with the
        // side panel open. The null check comes before isSidePanelOpen.
        if (!Config.on(Config.Client.INGREDIENT_SOURCES) || stack.isEmpty()
                || stack.is(JordysCookbook.COOKBOOK.get())
                || !(Mc.screen(mc) instanceof CookbookScreen
                        || Mc.screen(mc) != null && JordysCookbookClient.isSidePanelOpen(Mc.screen(mc)))) {
            return;
        }

        var lines = describe(stack.getItem());
        if (!lines.isEmpty()) {
            event.getToolTip().addAll(lines);
        }
    }

    public static List<Component> describe(Item item) {
        var lines = new ArrayList<Component>();

        // Made at: the stations of the item's recipes.
        var entry = CookbookRecipeCache.entryForItem(item);
        // Station names are deduplicated by their text, so several recipes at one station give a
        // single name.
        if (entry.isPresent() && !entry.get().recipes().isEmpty()) {
            var stations = new LinkedHashSet<String>();
            for (var holder : entry.get().recipes()) {
                stations.add(CookbookScreen.stationName(holder).getString());
            }
            lines.add(line("made_at", names(stations)));
        }

        var sources = KNOWN.get(item);
        if (sources == null) {
            // Until a reply is stored, only the station line shows, and the item is queued at most
            // once.
            if (ASKED.add(item)) {
                TO_ASK.add(item);
            }
            return lines;
        }

        var grows = new LinkedHashSet<String>();
        var harvested = new LinkedHashSet<String>();
        var dropped = new LinkedHashSet<String>();
        var found = new LinkedHashSet<String>();

        for (var source : sources) {
            var path = source.getPath();
            // Paths are read as kind/rest; for example, blocks/wheat gives the kind blocks and the
            // rest wheat. A path with no slash is skipped.
            int slash = path.indexOf('/');
            if (slash < 0) {
                continue;
            }

            var kind = path.substring(0, slash);
            var rest = path.substring(slash + 1);

            switch (kind) {
                // The rest is looked up as a block id in the same namespace, and unknown blocks
                // add nothing.
                case "blocks" -> BuiltInRegistries.BLOCK
                        .getOptional(Identifier.fromNamespaceAndPath(source.getNamespace(), rest))
                        .ifPresent(block -> addBlock(block, item, grows, harvested));
                case "entities" -> {
                    // Only the first segment names the entity, so entities/sheep/white resolves to
                    // sheep.
                    var name = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
                    BuiltInRegistries.ENTITY_TYPE
                            .getOptional(Identifier.fromNamespaceAndPath(source.getNamespace(), name))
                            .ifPresent(type -> dropped.add(type.getDescription().getString()));
                }
                case "chests" -> found.add(Component.translatable("gui.jordyscookbook.source.chests").getString());
                case "archaeology" -> found
                        .add(Component.translatable("gui.jordyscookbook.source.archaeology").getString());
                // Gameplay tables are matched by prefix, and other gameplay tables add nothing.
                case "gameplay" -> {
                    if (rest.startsWith("fishing")) {
                        found.add(Component.translatable("gui.jordyscookbook.source.fishing").getString());
                    } else if (rest.startsWith("piglin_bartering")) {
                        found.add(Component.translatable("gui.jordyscookbook.source.bartering").getString());
                    } else if (rest.startsWith("hero_of_the_village")) {
                        found.add(Component.translatable("gui.jordyscookbook.source.villagers").getString());
                    }
                }
                default -> {
                }
            }
        }

        if (!grows.isEmpty()) {
            lines.add(line("grows_from", names(grows)));
        }
        if (!harvested.isEmpty()) {
            lines.add(line("harvested_from", names(harvested)));
        }
        if (!dropped.isEmpty()) {
            lines.add(line("dropped_by", names(dropped)));
        }
        if (!found.isEmpty()) {
            lines.add(line("found_in", names(found)));
        }

        return lines;
    }

    private static void addBlock(Block block, Item item, Set<String> grows, Set<String> harvested) {
        var seed = block.asItem();
        // A block whose own item is the queried item is not listed as a source of it.
        if (seed == item) {
            return;
        }

        // Crops and bushes report the item that plants them under grows_from. Other blocks are
        // listed under harvested_from only when their name is translated, because an untranslated
        // name's string equals its description id.
        if ((block instanceof CropBlock || block instanceof BushBlock) && seed != Items.AIR) {
            grows.add(Srv.name(seed).getString());
        } else if (!block.getName().getString().equals(block.getDescriptionId())) {
            harvested.add(block.getName().getString());
        }
    }

    private static Component line(String key, String names) {
        // The joined names fill the translation's one argument, and every source line is grey.
        return Component.translatable("gui.jordyscookbook.source." + key, names).withStyle(ChatFormatting.GRAY);
    }

    private static String names(Set<String> names) {
        var list = new ArrayList<>(names);
        // Five names a, b, c, d, e become "a, b, c, ..."; three or fewer are joined in full.
        String joined = String.join(", ", list.subList(0, Math.min(MAX_NAMES, list.size())));
        return list.size() > MAX_NAMES ? joined + ", ..." : joined;
    }
}
