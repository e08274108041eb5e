// Stand-in for Minecraft's TagKey: a named tag of a registry; its members are bound here from the loaded tag data.
package net.minecraft.tags;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, List<?>> CONTENTS = new HashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { return new TagKey<>(registry, location); }

    /** Sets the members of {@code tag}, in order. */
    public static <T> void bind(TagKey<T> tag, Collection<T> values) { CONTENTS.put(tag, List.copyOf(values)); }

    @SuppressWarnings("unchecked")
    public static <T> List<T> values(TagKey<T> tag) { return (List<T>) CONTENTS.getOrDefault(tag, List.of()); }

    public static void clearAll() { CONTENTS.clear(); }
}
