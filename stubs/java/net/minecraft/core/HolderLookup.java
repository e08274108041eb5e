// Stand-in for Minecraft's HolderLookup: access to the registries (Provider) handed to saving and loading.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
