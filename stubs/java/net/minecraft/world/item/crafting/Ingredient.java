// Stand-in for Minecraft's Ingredient: matches stacks of one item; JSON {"item": id}.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class Ingredient {
    /** Matches only an empty stack. */
    public static final Ingredient EMPTY = new Ingredient(Items.AIR);
    public static final Codec<Ingredient> CODEC_NONEMPTY = Ingredient::decode;
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC_NONEMPTY);

    private final Item item;

    private Ingredient(Item item) { this.item = item; }
    public boolean test(ItemStack stack) { return stack.is(item); }
    public ItemStack[] getItems() { return item == Items.AIR ? new ItemStack[0] : new ItemStack[] {new ItemStack(item)}; }

    private static DataResult<Ingredient> decode(JsonElement json) {
        // Only an {"item": id} object decodes; vanilla also accepts tags and arrays of choices.
        Item item = json instanceof JsonObject obj && obj.has("item")
                ? BuiltInRegistries.ITEM.getOptional(ResourceLocation.tryParse(obj.get("item").getAsString())).orElse(Items.AIR) : Items.AIR;
        return item == Items.AIR ? DataResult.error(() -> "Not a known item ingredient: " + json) : DataResult.success(new Ingredient(item));
    }
}
