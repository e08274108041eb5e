// Stand-in for Minecraft's RecipeType: a recipe kind key, with the vanilla crafting and smelting kinds registered.
package net.minecraft.world.item.crafting;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<ShapedRecipe> CRAFTING = register("crafting");
    RecipeType<SmeltingRecipe> SMELTING = register("smelting");

    static <T extends Recipe<?>> RecipeType<T> register(String name) {
        return BuiltInRegistries.RECIPE_TYPE.register(ResourceLocation.withDefaultNamespace(name), new RecipeType<T>() {
        });
    }

    /** Makes sure the vanilla types are registered. */
    static void bootstrap() {
    }
}
