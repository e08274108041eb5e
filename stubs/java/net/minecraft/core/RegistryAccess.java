// Stand-in for Minecraft's RegistryAccess: the registries a level offers (here the built-in ones).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {};

    default <T> Optional<Registry<T>> registry(ResourceKey<? extends Registry<? extends T>> key) { return lookup(key); }
}
