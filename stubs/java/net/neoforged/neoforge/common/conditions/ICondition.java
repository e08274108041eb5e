// Stand-in for NeoForge's ICondition: a data-load condition, decoded by "type" through the registered condition codecs.
package net.neoforged.neoforge.common.conditions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public interface ICondition {
    Codec<ICondition> CODEC = NeoForgeRegistries.CONDITION_SERIALIZERS.byNameCodec().dispatch("type", ICondition::codec, codec -> codec);

    boolean test(IContext context);

    MapCodec<? extends ICondition> codec();

    /** True when the object has no {@code neoforge:conditions} or all of them hold; an undecodable one throws. */
    static boolean conditionsMatched(JsonObject json, IContext context) {
        if (!json.has("neoforge:conditions")) { return true; }
        for (JsonElement element : json.getAsJsonArray("neoforge:conditions")) { if (!CODEC.parse(element).getOrThrow().test(context)) { return false; } }
        return true;
    }

    /** What a condition may ask about the data being loaded. */
    interface IContext {
        IContext EMPTY = new IContext() {
        };
    }
}
