// Stand-in for NeoForge's NeoForgeRegistries: NeoForge's own registries (here the recipe condition codecs).
package net.neoforged.neoforge.registries;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.conditions.ICondition;

/**
 * Holds only the condition codec registry, added to built-in registries at load.
 */
public final class NeoForgeRegistries {
    private NeoForgeRegistries() {}

    public static final Registry<MapCodec<? extends ICondition>> CONDITION_SERIALIZERS =
            BuiltInRegistries.add(new Registry<>(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "condition_codecs"))));
}
