// Stand-in for Minecraft's RegistryAccess: the built-in registries plus any the owner adds.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.DynamicOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    /** Only the built-in registries. */
    public static final RegistryAccess BUILT_IN = new RegistryAccess();

    private final Map<Identifier, Registry<?>> extra = new LinkedHashMap<>();

    /** Looks in these registries first, then in the built-in ones. */
    public RegistryAccess(Registry<?>... registries) {
        for (Registry<?> registry : registries) extra.put(registry.key().identifier(), registry);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
        Registry<?> found = extra.get(registryKey.identifier());
        // A key not among the added registries falls back to the built-in ones, so every instance
        // also finds every built-in registry; Minecraft's registry access finds only the
        // registries it was built with.
        if (found == null) found = BuiltInRegistries.REGISTRY.getValue(registryKey.identifier());
        return Optional.ofNullable((HolderLookup.RegistryLookup<T>) found);
    }

    public <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) {
        return new RegistryOps<>(ops, this);
    }
}
