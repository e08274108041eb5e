// Stand-in for Minecraft's Registry: ids to values in insertion order.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    @Nullable private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    /** A registry whose {@link #get} gives the value under {@code defaultId} for unknown ids (like the item and block registries, air). */
    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public <V extends T> V register(ResourceLocation id, V value) {
        // A repeated id silently overwrites the old entry; Minecraft's registries throw on a
        // duplicate key and refuse new entries once frozen.
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    @Nullable
    public ResourceLocation getKey(T value) { return ids.get(value); }

    @Nullable
    public T get(ResourceLocation id) { return byId.getOrDefault(id, defaultId == null ? null : byId.get(defaultId)); }

    public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }

    public Set<ResourceLocation> keySet() { return byId.keySet(); }

    public Holder.Reference<T> holder(T value) { return new Holder.Reference<>(this, value); }

    /** The members of {@code tag} (as loaded into TagKey) as holders. */
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) { return TagKey.values(tag).stream().<Holder<T>>map(this::holder).toList(); }

    public Codec<T> byNameCodec() {
        return json -> ResourceLocation.CODEC.parse(json).flatMap(id -> getOptional(id).map(DataResult::success)
                .orElseGet(() -> DataResult.error(() -> "Unknown registry key in " + key.location() + ": " + id)));
    }
}
