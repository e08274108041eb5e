// Stand-in for Minecraft's RecipeType: a recipe kind key, with the vanilla crafting and smelting kinds registered.
package net.minecraft.world.item.crafting;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<CraftingRecipe> CRAFTING = register("crafting");
    RecipeType<SmeltingRecipe> SMELTING = register("smelting");

    static <T extends Recipe<?>> RecipeType<T> register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        RecipeType<T> type = new RecipeType<>() {
            @Override public String toString() { return id.toString(); }
        };
        BuiltInRegistries.RECIPE_TYPE.register(id, type);
        return type;
    }

    /** Makes sure the vanilla types are registered. */
    static void bootstrap() {
    }
}
