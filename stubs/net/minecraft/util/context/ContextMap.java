// Stand-in for Minecraft's ContextMap: typed values (e.g. the level) handed to recipe displays.
package net.minecraft.util.context;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class ContextMap {
    private final Map<ContextKey<?>, Object> values;

    private ContextMap(Map<ContextKey<?>, Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T getOptional(ContextKey<T> key) {
        return (T) values.get(key);
    }

    public static final class Builder {
        private final Map<ContextKey<?>, Object> values = new HashMap<>();

        public <T> Builder withParameter(ContextKey<T> key, T value) {
            values.put(key, value);
            return this;
        }

        /**
         * Takes no key set and enforces no required keys, unlike Minecraft's create.
         */
        public ContextMap create() {
            return new ContextMap(new HashMap<>(values));
        }
    }
}
