// Stand-in for Minecraft's Ingredient: matches stacks by listed items or by an item tag; JSON {"item"}, {"tag"} or a list.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of());

    public static final Codec<Ingredient> CODEC = Codec.of(json -> decode(json, true), Ingredient::encode);
    public static final Codec<Ingredient> CODEC_NONEMPTY = Codec.of(json -> decode(json, false), Ingredient::encode);
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);

    /** One alternative: a single item, or every item of a tag. */
    private record Value(@Nullable Item item, @Nullable TagKey<Item> tag) {
        boolean test(ItemStack stack) { return item != null ? stack.is(item) : stack.is(tag); }
        List<Item> items() { return item != null ? List.of(item) : TagKey.values(tag); }
    }

    private final List<Value> values;

    private Ingredient(List<Value> values) { this.values = List.copyOf(values); }
    public static Ingredient of() { return EMPTY; }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(i -> new Value(i.asItem(), null))
                .filter(v -> v.item() != Items.AIR).toList());
    }

    public static Ingredient of(ItemStack... stacks) { return of(Arrays.stream(stacks)); }

    public static Ingredient of(Stream<ItemStack> stacks) {
        return new Ingredient(stacks.filter(s -> !s.isEmpty()).map(s -> new Value(s.getItem(), null)).toList());
    }

    public static Ingredient of(TagKey<Item> tag) { return new Ingredient(List.of(new Value(null, tag))); }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) { return false; }
        if (values.isEmpty()) { return stack.isEmpty(); }
        return !stack.isEmpty() && values.stream().anyMatch(v -> v.test(stack));
    }

    /** The stacks this ingredient stands for (a tag's current contents). */
    public ItemStack[] getItems() {
        Set<Item> items = new LinkedHashSet<>();
        for (Value value : values) { items.addAll(value.items()); }
        return items.stream().map(ItemStack::new).toArray(ItemStack[]::new);
    }

    public boolean isEmpty() { return values.isEmpty(); }

    private static DataResult<Ingredient> decode(JsonElement json, boolean allowEmpty) {
        List<Value> values = new ArrayList<>();
        if (json.isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray()) {
                DataResult<Value> value = decodeValue(element);
                if (value.isError()) { return DataResult.error(() -> value.error().get().message()); }
                values.add(value.getOrThrow());
            }
        } else {
            DataResult<Value> value = decodeValue(json);
            if (value.isError()) { return DataResult.error(() -> value.error().get().message()); }
            values.add(value.getOrThrow());
        }
        if (values.isEmpty() && !allowEmpty) {
            return DataResult.error(() -> "Item array cannot be empty, at least one item must be defined");
        }
        return DataResult.success(new Ingredient(values));
    }

    private static DataResult<Value> decodeValue(JsonElement json) {
        if (!json.isJsonObject()) { return DataResult.error(() -> "Not an ingredient: " + json); }
        JsonObject obj = json.getAsJsonObject();
        if (obj.has("item")) {
            ResourceLocation id = ResourceLocation.tryParse(obj.get("item").getAsString());
            Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
            return item == null || item == Items.AIR ? DataResult.error(() -> "Unknown item: " + obj.get("item"))
                    : DataResult.success(new Value(item, null));
        }
        if (obj.has("tag")) {
            ResourceLocation id = ResourceLocation.tryParse(obj.get("tag").getAsString());
            return id == null ? DataResult.error(() -> "Bad tag id: " + obj.get("tag"))
                    : DataResult.success(new Value(null, TagKey.create(Registries.ITEM, id)));
        }
        return DataResult.error(() -> "An ingredient needs an item or a tag: " + json);
    }

    private static DataResult<JsonElement> encode(Ingredient ingredient) {
        JsonArray array = new JsonArray();
        for (Value value : ingredient.values) {
            JsonObject obj = new JsonObject();
            if (value.item() != null) {
                obj.addProperty("item", BuiltInRegistries.ITEM.getKey(value.item()).toString());
            } else {
                obj.addProperty("tag", value.tag().location().toString());
            }
            array.add(obj);
        }
        return DataResult.success(array.size() == 1 ? array.get(0) : array);
    }
}
