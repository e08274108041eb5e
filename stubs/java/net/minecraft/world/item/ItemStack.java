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
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::fromJson, ItemStack::toJson);

    @Nullable private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public ItemStack(Holder<Item> item) { this(item.value(), 1); }
    public ItemStack(Holder<Item> item, int count) { this(item.value(), count); }
    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public Holder<Item> getItemHolder() { return getItem().builtInRegistryHolder(); }
    public boolean is(Item other) { return getItem() == other; }
    public boolean is(TagKey<Item> tag) { return getItemHolder().is(tag); }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int amount) { setCount(this.count + amount); }
    public void shrink(int amount) { grow(-amount); }
    public void limitSize(int max) { if (!isEmpty() && count > max) { setCount(max); } }
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }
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

    // ---- data components ----

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    /** Sets a component (null removes it) and returns the previous value. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (this == EMPTY) { return null; }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) { return this == EMPTY ? null : (T) components.remove(type); }

    // ---- comparisons ----

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.is(b.getItem()); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) { return false; }
        return a.isEmpty() && b.isEmpty() || a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    // ---- behaviour read from the item ----

    public Component getHoverName() { return getItem().getName(this); }
    public String getDescriptionId() { return getItem().getDescriptionId(this); }
    public int getBurnTime(@Nullable RecipeType<?> recipeType) { return isEmpty() ? 0 : getItem().getBurnTime(this); }
    public boolean hasCraftingRemainingItem() { return getItem().hasCraftingRemainingItem(); }

    public ItemStack getCraftingRemainingItem() {
        Item remainder = getItem().getCraftingRemainingItem();
        return remainder == null ? EMPTY : new ItemStack(remainder);
    }

    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }

    @Nullable
    public <T> T getCapability(ItemCapability<T, Void> capability) { return capability.getCapability(this, null); }

    @Nullable
    public <T, C> T getCapability(ItemCapability<T, C> capability, @Nullable C context) {
        return capability.getCapability(this, context);
    }

    // ---- saving ----

    /** Saves a non-empty stack as {id, count, components}; the components are their codecs' JSON, as one string. */
    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) { throw new IllegalStateException("Cannot save an empty item stack"); }
        JsonObject json = toJson(this).getOrThrow().getAsJsonObject();
        CompoundTag tag = new CompoundTag();
        tag.putString("id", json.get("id").getAsString());
        tag.putInt("count", count);
        if (json.has("components")) { tag.putString("components", json.get("components").toString()); }
        return tag;
    }

    public Tag saveOptional(HolderLookup.Provider registries) { return isEmpty() ? new CompoundTag() : save(registries); }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        if (!(tag instanceof CompoundTag compound) || !compound.contains("id")) { return Optional.empty(); }
        JsonObject json = new JsonObject();
        json.addProperty("id", compound.getString("id"));
        json.addProperty("count", compound.contains("count") ? compound.getInt("count") : 1);
        if (compound.contains("components")) { json.add("components", JsonParser.parseString(compound.getString("components"))); }
        return fromJson(json).result();
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    private static DataResult<ItemStack> fromJson(JsonElement json) {
        if (!json.isJsonObject() || !json.getAsJsonObject().has("id")) { return DataResult.error(() -> "Not an item stack: " + json); }
        JsonObject obj = json.getAsJsonObject();
        ResourceLocation id = ResourceLocation.tryParse(obj.get("id").getAsString());
        Item item = id == null ? null : BuiltInRegistries.ITEM.getOptional(id).orElse(null);
        if (item == null || item == Items.AIR) { return DataResult.error(() -> "Unknown item: " + obj.get("id")); }
        ItemStack stack = new ItemStack(item, obj.has("count") ? obj.get("count").getAsInt() : 1);
        if (obj.has("components")) {
            for (Map.Entry<String, JsonElement> entry : obj.getAsJsonObject("components").entrySet()) {
                ResourceLocation typeId = ResourceLocation.tryParse(entry.getKey());
                DataComponentType<?> type = typeId == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(typeId);
                if (type == null) { return DataResult.error(() -> "Unknown component: " + entry.getKey()); }
                decodeComponent(stack, type, entry.getValue());
            }
        }
        return DataResult.success(stack);
    }

    private static <T> void decodeComponent(ItemStack stack, DataComponentType<T> type, JsonElement json) {
        Codec<T> codec = type.codec();
        if (codec != null) { codec.parse(json).result().ifPresent(value -> stack.set(type, value)); }
    }

    @SuppressWarnings("unchecked")
    private static DataResult<JsonElement> toJson(ItemStack stack) {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        obj.addProperty("count", stack.getCount());
        JsonObject saved = new JsonObject();
        stack.components.forEach((type, value) -> {
            Codec<Object> codec = (Codec<Object>) type.codec();
            ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (codec != null && id != null) { codec.encodeStart(value).result().ifPresent(json -> saved.add(id.toString(), json)); }
        });
        if (saved.size() > 0) { obj.add("components", saved); }
        return DataResult.success(obj);
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
