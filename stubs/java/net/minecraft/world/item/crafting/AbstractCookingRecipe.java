// Stand-in for Minecraft's AbstractCookingRecipe: one ingredient cooked into a result, with experience and cooking time.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractCookingRecipe implements Recipe<SingleRecipeInput> {
    protected final RecipeType<?> type;
    protected final String group;
    protected final String category;
    protected final Ingredient ingredient;
    protected final ItemStack result;
    protected final float experience;
    protected final int cookingTime;

    public AbstractCookingRecipe(RecipeType<?> type, String group, String category, Ingredient ingredient,
                                 ItemStack result, float experience, int cookingTime) {
        this.type = type;
        this.group = group;
        this.category = category;
        this.ingredient = ingredient;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    @Override public boolean matches(SingleRecipeInput input, Level level) { return ingredient.test(input.item()); }
    @Override public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) { return result.copy(); }
    @Override public boolean canCraftInDimensions(int width, int height) { return true; }
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        NonNullList<Ingredient> list = NonNullList.create();
        list.add(ingredient);
        return list;
    }

    public Ingredient ingredient() { return ingredient; }
    public ItemStack result() { return result; }
    public float getExperience() { return experience; }
    public int getCookingTime() { return cookingTime; }
    @Override public String getGroup() { return group; }
    public String category() { return category; }
    @Override public RecipeType<?> getType() { return type; }

    @FunctionalInterface
    public interface Factory<T extends AbstractCookingRecipe> {
        T create(String group, String category, Ingredient ingredient, ItemStack result, float experience, int cookingTime);
    }

    /** Reads the vanilla cooking JSON: group, category, ingredient, result, experience, cookingtime. */
    public static class Serializer<T extends AbstractCookingRecipe> implements RecipeSerializer<T> {
        private final MapCodec<T> codec;
        private final StreamCodec<RegistryFriendlyByteBuf, T> streamCodec;

        public Serializer(Factory<T> factory, int defaultCookingTime) {
            this.codec = RecordCodecBuilder.mapCodec(i -> i.group(
                    Codec.STRING.optionalFieldOf("group", "").forGetter((T r) -> r.group),
                    Codec.STRING.optionalFieldOf("category", "misc").forGetter((T r) -> r.category),
                    Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter((T r) -> r.ingredient),
                    ItemStack.CODEC.fieldOf("result").forGetter((T r) -> r.result),
                    Codec.FLOAT.optionalFieldOf("experience", 0.0F).forGetter((T r) -> r.experience),
                    Codec.INT.optionalFieldOf("cookingtime", defaultCookingTime).forGetter((T r) -> r.cookingTime)
            ).apply(i, factory::create));
            this.streamCodec = ByteBufCodecs.fromCodecWithRegistries(codec.codec());
        }

        @Override public MapCodec<T> codec() { return codec; }

        @Override public StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() { return streamCodec; }
    }
}
