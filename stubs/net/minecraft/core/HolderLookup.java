// Stand-in for Minecraft's HolderLookup: finding registries and their entries by key.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;

/**
 * Here HolderLookup only groups the two nested interfaces, while Minecraft's HolderLookup is
 * itself a typed lookup of holders and tags.
 */
public interface HolderLookup {

    /** Finds registries by their key. */
    interface Provider {
        <T> Optional<RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey);

        default <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey) {
            return this.<T>lookup(registryKey)
                    .orElseThrow(() -> new IllegalStateException("Missing registry: " + registryKey.identifier()));
        }
    }

    /** One registry's entries. */
    interface RegistryLookup<T> {
        Stream<ResourceKey<T>> listElementIds();

        Optional<Holder.Reference<T>> get(ResourceKey<T> key);

        default Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
            return get(key).orElseThrow(() -> new IllegalStateException("Missing element " + key));
        }
    }
}
