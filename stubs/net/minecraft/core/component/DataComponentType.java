// Stand-in for Minecraft's data component type: a typed key for a stack's component map.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;

/** Compared by identity; its id is its key in BuiltInRegistries.DATA_COMPONENT_TYPE. */
public final class DataComponentType<T> {
    public DataComponentType() {
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this));
    }
}
