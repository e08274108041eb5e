// Stand-in for NeoForge's DataMapType: a data-driven map from registry entry ids to values decoded by its codec.
package net.neoforged.neoforge.registries.datamaps;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DataMapType<R, T> {
    private final ResourceLocation id;
    private final ResourceKey<Registry<R>> registryKey;
    private final Codec<T> codec;
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();

    private DataMapType(ResourceLocation id, ResourceKey<Registry<R>> registryKey, Codec<T> codec) {
        this.id = id;
        this.registryKey = registryKey;
        this.codec = codec;
    }

    public static <T, R> Builder<T, R> builder(ResourceLocation id, ResourceKey<Registry<R>> registry, Codec<T> codec) { return new Builder<>(new DataMapType<>(id, registry, codec)); }

    public ResourceLocation id() { return id; }

    public ResourceKey<Registry<R>> registryKey() { return registryKey; }

    public Codec<T> codec() { return codec; }

    /** Entry id to value, as the host loaded them from data/<ns>/data_maps/... */
    public Map<ResourceLocation, T> values() { return values; }

    public record Builder<T, R>(DataMapType<R, T> build) {
        public Builder<T, R> synced(Codec<T> networkCodec, boolean mandatory) { return this; }
    }
}
