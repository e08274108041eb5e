// Stand-in for Minecraft's Holder: a value, with its registry key when it has one (Reference).
package net.minecraft.core;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(TagKey<T> tag) { return TagKey.values(tag).contains(value()); }

    /** This entry's value in a data map, or null (no key, or no entry). */
    @Nullable
    default <D> D getData(DataMapType<T, D> type) { return unwrapKey().map(k -> type.values().get(k.location())).orElse(null); }

    /** A value of a registry; its key is the one it is registered under. */
    record Reference<T>(Registry<T> registry, T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(registry.getKey(value)).map(id -> ResourceKey.create(registry.key(), id)); }
    }
}
