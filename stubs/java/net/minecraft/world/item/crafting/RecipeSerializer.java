// Stand-in for Minecraft's RecipeSerializer: the codecs of a recipe kind, with the vanilla shaped and smelting ones registered.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = register("crafting_shaped", () -> ShapedRecipe.CODEC);
    RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = register("smelting", () -> SmeltingRecipe.CODEC);

    MapCodec<T> codec();

    /** Not used here: nothing is sent over a network. */
    default StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() { throw new UnsupportedOperationException(); }

    private static <T extends Recipe<?>> RecipeSerializer<T> register(String name, RecipeSerializer<T> serializer) {
        return BuiltInRegistries.RECIPE_SERIALIZER.register(ResourceLocation.withDefaultNamespace(name), serializer);
    }

    /** Makes sure the vanilla serializers are registered. */
    static void bootstrap() {
    }
}
