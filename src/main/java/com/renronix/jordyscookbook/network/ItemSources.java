package com.renronix.jordyscookbook.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.renronix.jordyscookbook.Config;
import com.renronix.jordyscookbook.JordysCookbook;
import com.renronix.jordyscookbook.platform.Net;
import com.renronix.jordyscookbook.platform.Srv;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ReloadableServerRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootTable;

/** "Where do I get this" for the ingredient tooltip: which loot tables can produce an item.
 *
 *  <p>Every loot table is encoded to json off the server thread and walked for item entries.
 *  This only reads the tables; no loot is rolled.
 *
 *  <p>This is finding {@code minecraft:item} entries. Hand waves entry weights, tags, and
 *  {@code minecraft:loot_table} references. */
public final class ItemSources {

    private ItemSources() {}

    // Built on the first request, dropped by invalidate().
    private static CompletableFuture<Map<Item, List<Identifier>>> index;

    /** Drop the map so the next request rebuilds it. */
    public static void invalidate() {
        // A build already running keeps going, and callers already waiting on it still get its
        // result.
        index = null;
    }

    /** Answer one request, now if the map is built, or as soon as it is. */
    public static void answer(ServerPlayer player, List<Item> items) {
        // Nothing is sent back when the feature is off.
        if (!Config.on(Config.Server.INGREDIENT_SOURCES)) {
            return;
        }
        MinecraftServer server = Srv.server(player);
        if (server == null) {
            return;
        }
        // The first request starts the build; later ones reuse the same future, even while it is
        // still running.
        if (index == null) {
            index = build(server);
        }
        // Runs on the server thread, not on the worker that built the map.
        index.thenAcceptAsync(sources -> {
            Map<Item, List<Identifier>> answer = new HashMap<>();
            for (Item item : items) {
                answer.put(item, sources.getOrDefault(item, List.of()));
            }
            // The player may have left while the map was being built.
            if (!player.hasDisconnected()) {
                Net.toPlayer(player, new ItemSourcesPayloads.Reply(answer));
            }
        }, server);
    }

    /**
     * Registries and ops are taken here, then handed to the common pool. A table that fails is
     * logged and skipped, so it never fails the whole map.
     */
    private static CompletableFuture<Map<Item, List<Identifier>>> build(MinecraftServer server) {
        ReloadableServerRegistries.Holder registries = server.reloadableRegistries();
        RegistryOps<JsonElement> ops = server.registryAccess().createSerializationContext(JsonOps.INSTANCE);
        List<Identifier> ids = lootTableIds(registries);
        // Blocks before chests: when more than a dozen tables could produce the same item, the
        // ones you recognise should be in the twelve that survive the cap.
        sortForSources(ids);
        return CompletableFuture.supplyAsync(() -> {
            Map<Item, List<Identifier>> sources = new HashMap<>();
            for (Identifier id : ids) {
                try {
                    var table = registries.getLootTable(ResourceKey.create(Registries.LOOT_TABLE, id));
                    LootTable.DIRECT_CODEC.encodeStart(ops, table).result()
                            .ifPresent(json -> collect(json, id, sources));
                } catch (RuntimeException e) {
                    JordysCookbook.LOGGER.debug("Couldn't read loot table {}", id, e);
                }
            }
            return sources;
        });
    }

    private static List<Identifier> lootTableIds(Object holder) {
        var lookup = ((ReloadableServerRegistries.Holder) holder)
                .lookup().lookupOrThrow(Registries.LOOT_TABLE);
        // Copied into a mutable list so it can be sorted.
        return new ArrayList<>(lookup.listElementIds().map(ResourceKey::identifier).toList());
    }

    private static void sortForSources(List<Identifier> ids) {
        // Blocks 0, entities 1, anything else 2, chests 3, then alphabetical: blocks/wheat comes
        // before gameplay/fishing, which comes before any chests/ table.
        ids.sort(Comparator
                .comparingInt((Identifier id) -> id.getPath().startsWith("blocks/") ? 0
                        : id.getPath().startsWith("entities/") ? 1
                        : id.getPath().startsWith("chests/") ? 3
                        : 2)
                .thenComparing(Identifier::toString));
    }

    /** Walk a parsed table for item entries, at any depth. */
    private static void collect(JsonElement json, Identifier table, Map<Item, List<Identifier>> into) {
        // Every nested value is visited, including inside item entries, so entries in nested pools
        // and children are found.
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(e -> collect(e, table, into));
        } else if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            if (object.has("type") && object.get("type").isJsonPrimitive()
                    && "minecraft:item".equals(object.get("type").getAsString())
                    && object.has("name") && object.get("name").isJsonPrimitive()) {
                // Names that don't parse or aren't registered items are skipped.
                Identifier itemId = Identifier.tryParse(object.get("name").getAsString());
                if (itemId != null) {
                    BuiltInRegistries.ITEM.getOptional(itemId).ifPresent(item -> {
                        List<Identifier> list = into.computeIfAbsent(item, k -> new ArrayList<>());
                        // Tables are walked in sorted order, so the 12 kept per item are the
                        // highest-ranked ones; duplicates from one table count once.
                        if (list.size() < ItemSourcesPayloads.MAX_SOURCES && !list.contains(table)) {
                            list.add(table);
                        }
                    });
                }
            }
            object.entrySet().forEach(e -> collect(e.getValue(), table, into));
        }
    }
}
