// Stand-in for Minecraft's SmeltingRecipe: the furnace's recipe, one ingredient cooked into a result, with experience and cooking time.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's cooking codec, this one reads only ingredient, result, experience and
 * cookingtime, so any group or category in the JSON is ignored and the recipe keeps neither.
 */
public class SmeltingRecipe implements Recipe<SingleRecipeInput> {
    /** The vanilla cooking JSON: ingredient, result, experience, cookingtime. */
    static final MapCodec<SmeltingRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter((SmeltingRecipe r) -> r.ingredient),
            ItemStack.CODEC.fieldOf("result").forGetter((SmeltingRecipe r) -> r.result),
            Codec.FLOAT.optionalFieldOf("experience", 0.0F).forGetter((SmeltingRecipe r) -> r.experience),
            Codec.INT.optionalFieldOf("cookingtime", 200).forGetter((SmeltingRecipe r) -> r.cookingTime)
    ).apply(i, SmeltingRecipe::new));

    private final Ingredient ingredient;
    private final ItemStack result;
    private final float experience;
    private final int cookingTime;

    public SmeltingRecipe(Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        this.ingredient = ingredient;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    @Override public boolean matches(SingleRecipeInput input, Level level) { return ingredient.test(input.item()); }
    @Override public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) { return result.copy(); }
    @Override public boolean canCraftInDimensions(int width, int height) { return true; }
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
    public float getExperience() { return experience; }
    public int getCookingTime() { return cookingTime; }
    @Override public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SMELTING_RECIPE; }
    @Override public RecipeType<?> getType() { return RecipeType.SMELTING; }
}
