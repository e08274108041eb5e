// Stand-in for NeoForge's DataMapType: a data-driven map from registry entry ids to values decoded by its codec.
package net.neoforged.neoforge.registries.datamaps;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DataMapType<R, T> {
    private final ResourceLocation id;
    private final ResourceKey<Registry<R>> registryKey;
    private final Codec<T> codec;
    private volatile Map<ResourceLocation, T> values = Map.of();

    private DataMapType(ResourceLocation id, ResourceKey<Registry<R>> registryKey, Codec<T> codec) {
        this.id = id;
        this.registryKey = registryKey;
        this.codec = codec;
    }

    public static <T, R> Builder<T, R> builder(ResourceLocation id, ResourceKey<Registry<R>> registry, Codec<T> codec) {
        return new Builder<>(id, registry, codec);
    }

    public ResourceLocation id() { return id; }

    public ResourceKey<Registry<R>> registryKey() { return registryKey; }

    public Codec<T> codec() { return codec; }

    /** The value for the registry entry {@code entry}, or null. */
    @Nullable
    public T get(ResourceLocation entry) { return values.get(entry); }

    /** Replaces all values (the host loads them from data/<ns>/data_maps/...). */
    public void set(Map<ResourceLocation, T> newValues) { values = java.util.Collections.unmodifiableMap(new LinkedHashMap<>(newValues)); }

    public Map<ResourceLocation, T> values() { return values; }

    @Override
    public String toString() { return "DataMapType[" + id + "]"; }

    public static final class Builder<T, R> {
        private final ResourceLocation id;
        private final ResourceKey<Registry<R>> registry;
        private final Codec<T> codec;

        private Builder(ResourceLocation id, ResourceKey<Registry<R>> registry, Codec<T> codec) {
            this.id = id;
            this.registry = registry;
            this.codec = codec;
        }

        public Builder<T, R> synced(Codec<T> networkCodec, boolean mandatory) { return this; }

        public DataMapType<R, T> build() { return new DataMapType<>(id, registry, codec); }
    }
}
