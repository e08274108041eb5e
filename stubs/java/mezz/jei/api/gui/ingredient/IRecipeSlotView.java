// Stand-in for JEI's IRecipeSlotView: one laid-out recipe slot as shown.
package mezz.jei.api.gui.ingredient;

import java.util.List;
import java.util.Optional;

import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotView {
    RecipeIngredientRole getRole();

    List<ItemStack> getItemStacks();

    default Optional<ItemStack> getDisplayedItemStack() {
        return getItemStacks().stream().findFirst();
    }

    default boolean isEmpty() {
        return getItemStacks().isEmpty();
    }
}
