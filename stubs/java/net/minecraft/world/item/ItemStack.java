// Stand-in for Minecraft's ItemStack: an item, a count and data components, saved to NBT through the components' codecs.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.capabilities.ItemCapability;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);

    /** JSON form {"id": ..., "count": n, "components": {type id: value}}, as recipe results are written. */
    public static final Codec<ItemStack> CODEC = ItemStack::fromJson;

    @Nullable private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return this == EMPTY || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public Holder<Item> getItemHolder() { return BuiltInRegistries.ITEM.holder(getItem()); }
    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { return getItemHolder().is(tag); }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int amount) { count += amount; }
    public void shrink(int amount) { count -= amount; }
    public int getMaxStackSize() { return getItem().maxStackSize; }
    public boolean isStackable() { return getMaxStackSize() > 1; }

    /** Takes up to {@code amount} off this stack into a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() { return copyWithCount(count); }

    public ItemStack copyWithCount(int count) {
        if (isEmpty() || count <= 0) { return EMPTY; }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    /** Sets a component (null removes it) and returns the previous value. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (this == EMPTY) { return null; }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.is(b.getItem()); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.is(b.getItem()) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) { return a.getCount() == b.getCount() && isSameItemSameComponents(a, b); }

    /**
     * Ignores any custom or item name component; vanilla shows those before the item's
     * description.
     */
    public Component getHoverName() { return getItem().getDescription(); }
    public int getBurnTime(@Nullable RecipeType<?> recipeType) { return getItem().burnTime; }
    public boolean hasCraftingRemainingItem() { return getItem().craftingRemainingItem != null; }
    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }

    @Nullable
    public <T> T getCapability(ItemCapability<T, Void> capability) { return capability.getCapability(this, null); }

    /** Saves the stack as {id, count, components}; the components are their codecs' JSON, as one string. */
    @SuppressWarnings("unchecked")
    public Tag save(HolderLookup.Provider registries) {
        // Components go in as one JSON string, and an empty stack saves as air; vanilla writes a
        // nested components tag and refuses to save an empty stack.
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", count);
        JsonObject saved = new JsonObject();
        components.forEach((type, value) -> {
            Codec<Object> codec = (Codec<Object>) type.codec();
            String id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString();
            if (codec != null) { codec.encodeStart(value).result().ifPresent(json -> saved.add(id, json)); }
        });
        if (saved.size() > 0) { tag.putString("components", saved.toString()); }
        return tag;
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        // A tag that is not a compound throws here; vanilla's codec gives an empty result.
        CompoundTag compound = (CompoundTag) tag;
        JsonObject json = new JsonObject();
        json.addProperty("id", compound.getString("id"));
        json.addProperty("count", compound.getInt("count"));
        if (compound.contains("components")) { json.add("components", JsonParser.parseString(compound.getString("components"))); }
        return fromJson(json).result();
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) { return parse(registries, tag).orElse(EMPTY); }

    private static DataResult<ItemStack> fromJson(JsonElement json) {
        if (!(json instanceof JsonObject obj) || !obj.has("id")) { return DataResult.error(() -> "Not an item stack: " + json); }
        Item item = BuiltInRegistries.ITEM.getOptional(ResourceLocation.tryParse(obj.get("id").getAsString())).orElse(Items.AIR);
        if (item == Items.AIR) { return DataResult.error(() -> "Unknown item: " + obj.get("id")); }
        // Any count is taken; vanilla's codec only accepts 1 to 99.
        ItemStack stack = new ItemStack(item, obj.has("count") ? obj.get("count").getAsInt() : 1);
        if (obj.has("components")) {
            for (Map.Entry<String, JsonElement> entry : obj.getAsJsonObject("components").entrySet()) {
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.tryParse(entry.getKey()));
                if (type == null) { return DataResult.error(() -> "Unknown component: " + entry.getKey()); }
                decodeComponent(stack, type, entry.getValue());
            }
        }
        return DataResult.success(stack);
    }

    private static <T> void decodeComponent(ItemStack stack, DataComponentType<T> type, JsonElement json) {
        // A value its codec rejects is dropped without error; vanilla's codec fails the whole
        // stack.
        type.codec().parse(json).result().ifPresent(value -> stack.set(type, value));
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
