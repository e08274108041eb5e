// Stand-in for Minecraft's Registry: ids to values in insertion order, with one Holder.Reference per value.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    @Nullable private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> holders = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    /** A registry whose {@link #get} falls back to the value under {@code defaultId} (like the item and block registries, air). */
    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.location());
        if (getKey(value) != null) throw new IllegalStateException("Value registered twice in " + key.location() + ": " + id);
        byId.put(id, value);
        holders.computeIfAbsent(value, v -> new Holder.Reference<>(null, v)).bindKey(ResourceKey.create(key, id));
        return value;
    }

    @Nullable
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = holders.get(value);
        return ref == null || !ref.isBound() ? null : ref.key().location();
    }

    /** The value under {@code id}; a registry with a default id gives the default for unknown ids, others null. */
    @Nullable
    public T get(@Nullable ResourceLocation id) {
        T value = id == null ? null : byId.get(id);
        return value == null && defaultId != null ? byId.get(defaultId) : value;
    }

    public Optional<T> getOptional(@Nullable ResourceLocation id) { return Optional.ofNullable(id == null ? null : byId.get(id)); }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }

    public Set<Map.Entry<ResourceLocation, T>> entrySet() { return Collections.unmodifiableSet(byId.entrySet()); }

    public Stream<T> stream() { return byId.values().stream(); }

    @Override
    public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }

    public int size() { return byId.size(); }

    /** The one Reference of {@code value} (unbound while the value is not registered). */
    public synchronized Holder.Reference<T> holder(T value) { return holders.computeIfAbsent(value, v -> new Holder.Reference<>(null, v)); }

    /** The members of {@code tag} (as loaded into TagKey) as holders. */
    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        List<Holder<T>> out = TagKey.values(tag).stream().<Holder<T>>map(this::holder).toList();
        return out;
    }

    public Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.flatXmap(
                id -> byId.containsKey(id) ? DataResult.success(byId.get(id))
                        : DataResult.error(() -> "Unknown registry key in " + key.location() + ": " + id),
                value -> {
                    ResourceLocation id = getKey(value);
                    return id != null ? DataResult.success(id)
                            : DataResult.error(() -> "Unknown registry element in " + key.location() + ": " + value);
                });
    }

    @Override
    public String toString() { return "Registry[" + key.location() + "]"; }
}
