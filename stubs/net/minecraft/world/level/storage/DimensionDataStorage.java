// Stand-in for Minecraft's DimensionDataStorage: one saved data per type, written through its codec to JSON on save.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.Nullable;

public class DimensionDataStorage {
    private final Map<Identifier, SavedData> loaded = new HashMap<>();
    private final Map<Identifier, SavedDataType<?>> types = new HashMap<>();
    private final Map<Identifier, JsonElement> saved = new HashMap<>();

    /** The data of this type: already loaded, read back from what was saved, or new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        SavedData data = loaded.get(type.id());
        if (data == null) {
            JsonElement json = saved.get(type.id());
            data = json == null ? type.constructor().get()
                    : type.codec().parse(JsonOps.INSTANCE, json).getOrThrow();
            loaded.put(type.id(), data);
            types.put(type.id(), type);
        }
        return (T) data;
    }

    /** Encodes every changed data through its type's codec. */
    public void saveAndJoin() {
        loaded.forEach((id, data) -> {
            if (!data.isDirty()) return;
            saved.put(id, encode(types.get(id), data));
            data.setDirty(false);
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends SavedData> JsonElement encode(SavedDataType<T> type, SavedData data) {
        return type.codec().encodeStart(JsonOps.INSTANCE, (T) data).getOrThrow();
    }

    /** What was last saved for that id, or null. */
    public @Nullable JsonElement saved(Identifier id) {
        return saved.get(id);
    }

}
