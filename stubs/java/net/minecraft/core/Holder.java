// Stand-in for Minecraft's Holder: a value, with its registry key when it has one (Reference).
package net.minecraft.core;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public interface Holder<T> {
    T value();

    default Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }

    default boolean is(TagKey<T> tag) { return TagKey.values(tag).contains(value()); }

    default boolean is(ResourceLocation id) { return unwrapKey().map(k -> k.location().equals(id)).orElse(false); }

    /** This entry's value in a data map, or null (no key, or no entry). */
    @Nullable
    default <D> D getData(DataMapType<T, D> type) { return unwrapKey().map(k -> type.get(k.location())).orElse(null); }

    /** A registered value and its key (key is null until the value is registered). */
    final class Reference<T> implements Holder<T> {
        @Nullable private ResourceKey<T> key;
        private final T value;

        public Reference(@Nullable ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        void bindKey(ResourceKey<T> key) { this.key = key; }

        public ResourceKey<T> key() {
            if (key == null) throw new IllegalStateException("Unregistered value: " + value);
            return key;
        }

        @Override
        public T value() { return value; }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }

        public boolean isBound() { return key != null; }

        @Override
        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
