// Stand-in for JEI's RecipeType: the id of a recipe category's recipes.
package mezz.jei.api.recipe;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class RecipeType<T> {
    private final ResourceLocation uid;

    private RecipeType(ResourceLocation uid) {
        this.uid = uid;
    }

    public static <T> RecipeType<T> create(String nameSpace, String path, Class<? extends T> recipeClass) {
        return new RecipeType<>(ResourceLocation.fromNamespaceAndPath(nameSpace, path));
    }

    /** JEI's type for a vanilla recipe type: same id, recipes as holders. */
    public static <R extends Recipe<?>> RecipeType<RecipeHolder<R>> createFromVanilla(
            net.minecraft.world.item.crafting.RecipeType<R> vanilla) {
        return new RecipeType<>(BuiltInRegistries.RECIPE_TYPE.getKey(vanilla));
    }

    @Override
    public String toString() {
        return "RecipeType[" + uid + "]";
    }
}
