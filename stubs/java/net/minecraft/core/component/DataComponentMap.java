// Stand-in for Minecraft's DataComponentMap: an immutable set of component values keyed by their types.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class DataComponentMap {
    private final Map<DataComponentType<?>, Object> values;

    private DataComponentMap(Map<DataComponentType<?>, Object> values) { this.values = values; }

    public static Builder builder() { return new Builder(); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) values.get(type); }

    public Set<DataComponentType<?>> keySet() { return values.keySet(); }

    public static final class Builder {
        private final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            values.put(type, value);
            return this;
        }

        /**
         * The built map shares the builder's map, so later calls to set change it too; Minecraft
         * copies the entries when it builds.
         */
        public DataComponentMap build() { return new DataComponentMap(values); }
    }
}
