/*
 * Defines a one-input crushing recipe and the codecs that load it from recipe data and send it
 * over the network. The ingredient is tested against the single input stack. The main output and
 * the optional bonus are stored as an item id or an item tag, and become a concrete stack only
 * when asked for. The bonus is rolled once per item in a batch. Output and Bonus each carry a data
 * codec and a stream codec, and the nested Serializer composes them into the recipe's own codecs.
 * A tag output is narrowed to one item by pick, which ranks candidates by the preferred-mod list
 * in Config.
 */
package com.obnerel.foundrymachines.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.obnerel.foundrymachines.Config;
import com.obnerel.foundrymachines.registry.ModRecipes;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

/** Crushes a stack of an item or block into a stack of an item, with optional bonus product. */
public record CrushingRecipe(
        Ingredient ingredient, Output result, int time, Optional<Bonus> bonus)
        implements Recipe<SingleRecipeInput> {

    /**
     * Applied when recipe data omits "time"; an explicit value must lie between 1 and 1,000,000 or
     * decoding fails.
     */
    public static final int DEFAULT_TIME = 200;

    /** A result given either by id or by tag. */
    public record Output(Optional<ResourceLocation> id, Optional<ResourceLocation> tag, int count) {
        /**
         * Decodes "id", "item" (a synonym for id), "tag" and "count" (1 to 64, default 1). When
         * both id and item are given, id wins through Optional.or. The item field's getter always
         * yields empty, so encoding writes only id. The validate step rejects an output with
         * neither id nor tag; one with both passes, and resolve then uses the id.
         */
        public static final Codec<Output> CODEC =
                RecordCodecBuilder.create(i -> i.group(
                        ResourceLocation.CODEC.optionalFieldOf("id").forGetter(Output::id),
                        // Accept `item` as a synonym for `id`
                        ResourceLocation.CODEC
                                .optionalFieldOf("item")
                                .forGetter(o -> Optional.empty()),
                        ResourceLocation.CODEC.optionalFieldOf("tag").forGetter(Output::tag),
                        Codec.intRange(1, 64)
                                .optionalFieldOf("count", 1)
                                .forGetter(Output::count))
                        .apply(i,
                                (id, item, tag, count) ->
                                        new Output(id.or(() -> item), tag, count)))
                        .validate(o -> o.id.isPresent() || o.tag.isPresent()
                                ? DataResult.success(o)
                                : DataResult.error(() -> "A result needs an id or a tag"));

        /**
         * The item synonym is already folded into id, so the network form needs only id, tag and
         * count. Count goes out as a var-int with no range check.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Output> STREAM_CODEC =
                StreamCodec.composite(
                        ByteBufCodecs.optional(ResourceLocation.STREAM_CODEC),
                        Output::id,
                        ByteBufCodecs.optional(ResourceLocation.STREAM_CODEC),
                        Output::tag,
                        ByteBufCodecs.VAR_INT,
                        Output::count,
                        Output::new);

        /** The stack this output names. Tags collapse to the preferred item in them. */
        public ItemStack resolve() {
            // AIR marks "nothing found", so an unknown id or an empty tag ends as ItemStack.EMPTY
            // rather than a stack of air.
            Item item = Items.AIR;
            // When both are present the id takes priority and the tag is ignored.
            if (id.isPresent()) {
                item = BuiltInRegistries.ITEM.getOptional(id.get()).orElse(Items.AIR);
            } else if (tag.isPresent()) {
                item = pick(TagKey.create(Registries.ITEM, tag.get()));
            }
            return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item, count);
        }
    }

    /** An extra output with a chance rolled for each crushed item. */
    public record Bonus(Output result, float chance) {
        /**
         * Both fields are required in recipe data, and a chance outside 0 to 1 fails decoding.
         */
        public static final Codec<Bonus> CODEC =
                RecordCodecBuilder.create(i -> i.group(
                        Output.CODEC.fieldOf("result").forGetter(Bonus::result),
                        Codec.floatRange(0, 1).fieldOf("chance").forGetter(Bonus::chance))
                        .apply(i, Bonus::new));

        public static final StreamCodec<RegistryFriendlyByteBuf, Bonus> STREAM_CODEC =
                StreamCodec.composite(
                        Output.STREAM_CODEC, Bonus::result,
                        ByteBufCodecs.FLOAT, Bonus::chance,
                        Bonus::new);
    }

    /** Deterministic pick from a tag: earlier preferred-mod list position wins, then the lowest id. */
    public static Item pick(TagKey<Item> tag) {
        // Read on every call, so a config change affects the next resolution without a reload.
        List<? extends String> prefs = Config.CRUSHER_PREFERRED_MODS.get();
        Item best = Items.AIR;
        int bestRank = Integer.MAX_VALUE;
        String bestName = "";
        for (Holder<Item> holder : BuiltInRegistries.ITEM.getTagOrEmpty(tag)) {
            Item item = holder.value();
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            // A namespace missing from the list ranks as prefs.size(), after every listed one, so
            // it stays a candidate. Example: prefs [a, b] with tag members c:y and a:x gives ranks
            // 2 and 0, so a:x wins.
            int rank = prefs.indexOf(id.getNamespace());
            if (rank < 0) rank = prefs.size();
            // Equal ranks fall back to comparing the full id string. This makes the result
            // independent of tag iteration order: c:y beats c:z.
            if (rank < bestRank || (rank == bestRank && id.toString().compareTo(bestName) < 0)) {
                bestRank = rank;
                best = item;
                bestName = id.toString();
            }
        }
        // Still AIR when the tag is unknown or has no members.
        return best;
    }

    /** Roll the bonus: one roll per item, multiplied chance (capped at certain), one bonus stack per hit. */
    public ItemStack rollBonus(RandomSource random, int batch, double chanceMultiplier) {
        // Returns before drawing any random numbers, so a recipe without a bonus leaves the random
        // sequence untouched.
        if (bonus.isEmpty() || chanceMultiplier <= 0) return ItemStack.EMPTY;
        // Example: base chance 0.25 times multiplier 2.0 gives 0.5. A multiplier of 5.0 gives
        // 1.25, which is clamped to 1.0 so every roll hits.
        double chance = Math.min(1.0, bonus.get().chance() * chanceMultiplier);
        int hits = 0;
        // A batch of zero or less performs no rolls, so the result is empty.
        for (int i = 0; i < batch; i++) {
            if (random.nextDouble() < chance) hits++;
        }
        // Resolved after rolling, so random values are used even when the bonus output resolves to
        // empty.
        ItemStack stack = bonus.get().result().resolve();
        // The count is the output's count times the hits. Example: a bonus count of 2 and 3 hits
        // give a stack of 6.
        return hits == 0 || stack.isEmpty() ? ItemStack.EMPTY
                : stack.copyWithCount(stack.getCount() * hits);
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        // Only the item stack is tested against the ingredient; the level is not consulted.
        return ingredient.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        // The input is not used. The output is resolved fresh on each call, so a tag output
        // follows the current tags and config.
        return result.resolve();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // The recipe has no crafting grid, so every size is accepted.
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // Uses the same resolution as assemble, so the shown result matches the crafted one.
        return result.resolve();
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        // A one-element list holding the single ingredient.
        NonNullList<Ingredient> list = NonNullList.create();
        list.add(ingredient);
        return list;
    }

    @Override
    public boolean isSpecial() {
        // Keeps the recipe out of the recipe book.
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        // Returns the registry holder's value, which exists only after ModRecipes has been
        // registered.
        return ModRecipes.CRUSHING_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return ModRecipes.CRUSHING_TYPE.get();
    }

    public static final class Serializer implements RecipeSerializer<CrushingRecipe> {
        /**
         * Recipe data requires a non-empty ingredient and a result; time falls back to
         * DEFAULT_TIME, and a missing bonus becomes an empty Optional.
         */
        private static final MapCodec<CrushingRecipe> CODEC =
                RecordCodecBuilder.mapCodec(i -> i.group(
                        Ingredient.CODEC_NONEMPTY.fieldOf("ingredient").forGetter(CrushingRecipe::ingredient),
                        Output.CODEC.fieldOf("result").forGetter(CrushingRecipe::result),
                        Codec.intRange(1, 1_000_000).optionalFieldOf("time", DEFAULT_TIME).forGetter(CrushingRecipe::time),
                        Bonus.CODEC.optionalFieldOf("bonus").forGetter(CrushingRecipe::bonus))
                        .apply(i, CrushingRecipe::new));

        /**
         * Fields are written in record order. Time goes as a var-int without the data codec's
         * range check, and the bonus as an optional.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, CrushingRecipe> STREAM_CODEC =
                StreamCodec.composite(
                        Ingredient.CONTENTS_STREAM_CODEC, CrushingRecipe::ingredient,
                        Output.STREAM_CODEC, CrushingRecipe::result,
                        ByteBufCodecs.VAR_INT, CrushingRecipe::time,
                        ByteBufCodecs.optional(Bonus.STREAM_CODEC), CrushingRecipe::bonus,
                        CrushingRecipe::new);

        @Override
        public MapCodec<CrushingRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, CrushingRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
