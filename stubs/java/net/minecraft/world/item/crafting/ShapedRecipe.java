// Stand-in for Minecraft's ShapedRecipe: a crafting-grid pattern of keyed ingredients making a result.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Map;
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

public class ShapedRecipe implements CraftingRecipe {
    private final String group;
    private final String category;
    private final Map<String, Ingredient> key;
    private final List<String> pattern;
    private final ItemStack result;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients = NonNullList.create();

    public ShapedRecipe(String group, String category, Map<String, Ingredient> key, List<String> pattern, ItemStack result) {
        this.group = group;
        this.category = category;
        this.key = Map.copyOf(key);
        this.pattern = List.copyOf(pattern);
        this.result = result;
        this.height = pattern.size();
        this.width = pattern.stream().mapToInt(String::length).max().orElse(0);
        for (String row : pattern) {
            for (int x = 0; x < width; x++) {
                char c = x < row.length() ? row.charAt(x) : ' ';
                ingredients.add(key.getOrDefault(String.valueOf(c), Ingredient.EMPTY));
            }
        }
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public List<String> pattern() { return pattern; }
    public Map<String, Ingredient> key() { return key; }
    @Override public NonNullList<Ingredient> getIngredients() { return ingredients; }
    @Override public String getGroup() { return group; }
    public String category() { return category; }

    /** The pattern placed anywhere in the grid, with every other cell empty. */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        for (int dx = 0; dx <= input.width() - width; dx++) {
            for (int dy = 0; dy <= input.height() - height; dy++) { if (matchesAt(input, dx, dy)) { return true; } }
        }
        return false;
    }

    private boolean matchesAt(CraftingInput input, int dx, int dy) {
        for (int x = 0; x < input.width(); x++) {
            for (int y = 0; y < input.height(); y++) {
                int px = x - dx;
                int py = y - dy;
                Ingredient wanted = Ingredient.EMPTY;
                if (px >= 0 && py >= 0 && px < width && py < height) { wanted = ingredients.get(px + py * width); }
                if (!wanted.test(input.getItem(x, y))) { return false; }
            }
        }
        return true;
    }

    @Override public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) { return result.copy(); }
    @Override public boolean canCraftInDimensions(int width, int height) { return width >= this.width && height >= this.height; }
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return result; }
    @Override public RecipeSerializer<?> getSerializer() { return RecipeSerializer.SHAPED_RECIPE; }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        private static final MapCodec<ShapedRecipe> CODEC = RecordCodecBuilder.<ShapedRecipe>mapCodec(i -> i.group(
                Codec.STRING.optionalFieldOf("group", "").forGetter(ShapedRecipe::getGroup),
                Codec.STRING.optionalFieldOf("category", "misc").forGetter(ShapedRecipe::category),
                Codec.unboundedMap(Codec.STRING, Ingredient.CODEC_NONEMPTY).fieldOf("key").forGetter(ShapedRecipe::key),
                Codec.STRING.listOf().fieldOf("pattern").forGetter(ShapedRecipe::pattern),
                ItemStack.CODEC.fieldOf("result").forGetter(r -> r.result)
        ).apply(i, ShapedRecipe::new));
        private static final StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> STREAM_CODEC =
                ByteBufCodecs.fromCodecWithRegistries(CODEC.codec());

        @Override public MapCodec<ShapedRecipe> codec() { return CODEC; }

        @Override public StreamCodec<RegistryFriendlyByteBuf, ShapedRecipe> streamCodec() { return STREAM_CODEC; }
    }
}
