// Stand-in for Minecraft's ShapedRecipe: a crafting-grid pattern of keyed ingredients making a result (loaded from data, never crafted here).
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Map;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's ShapedRecipe, matches always throws instead of testing a grid, and the codec
 * reads only key, pattern and result, ignoring group, category and show_notification.
 */
public record ShapedRecipe(Map<String, Ingredient> key, List<String> pattern, ItemStack result) implements Recipe<CraftingInput> {
    /** The vanilla shaped JSON: key, pattern, result. */
    static final MapCodec<ShapedRecipe> CODEC = obj -> Codec.unboundedMap(Codec.STRING, Ingredient.CODEC_NONEMPTY).fieldOf("key").decode(obj)
            .flatMap(key -> Codec.STRING.listOf().fieldOf("pattern").decode(obj)
            .flatMap(pattern -> ItemStack.CODEC.fieldOf("result").decode(obj).map(result -> new ShapedRecipe(key, pattern, result))));

    @Override public boolean matches(CraftingInput input, Level level) { throw new UnsupportedOperationException("No crafting grid in this host"); }
    @Override public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }
    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return width >= pattern.stream().mapToInt(String::length).max().orElse(0) && height >= pattern.size();
    }
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
    @Override public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SHAPED_RECIPE; }
    @Override public RecipeType<?> getType() { return RecipeType.CRAFTING; }
}
