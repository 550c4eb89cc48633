// Stand-in for FML's ModList: the mods the loader says are present.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {}

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    /** Called by the loader for each mod it loads. */
    public void add(ModContainer container) {
        mods.put(container.getModId(), container);
    }

    /** Called by the loader before loading a new set of mods. */
    public void clear() {
        mods.clear();
    }
}
