// Stand-in for Minecraft's LootTable: kept as its JSON, which DIRECT_CODEC writes back out.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

public final class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonObject());

    public static final Codec<LootTable> DIRECT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, LootTable input) {
            return DataResult.success(JsonOps.INSTANCE.convertTo(ops, input.json));
        }

        @Override
        public <T> DataResult<LootTable> parse(DynamicOps<T> ops, T input) {
            // The stub keeps the raw JSON without reading or checking pools or functions, unlike
            // Minecraft's codec, which decodes them.
            return DataResult.success(new LootTable(ops.convertTo(JsonOps.INSTANCE, input)));
        }
    };

    private final JsonElement json;

    public LootTable(JsonElement json) {
        this.json = json.deepCopy();
    }
}
