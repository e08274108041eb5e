// Stand-in for JEI's RecipeTypes: JEI's own recipe types for vanilla recipes (smelting is the one used).
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;

import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmeltingRecipe;

public final class RecipeTypes {
    public static final RecipeType<RecipeHolder<SmeltingRecipe>> SMELTING =
            RecipeType.createFromVanilla(net.minecraft.world.item.crafting.RecipeType.SMELTING);

    private RecipeTypes() {
    }
}
