// Stand-in for Minecraft's StringRepresentable: things with a serialized name, and the enum codec built on it.
package net.minecraft.util;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    /** A codec reading an enum constant by its serialized name. */
    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        E[] all = values.get();
        return Codec.of(json -> {
            if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
                for (E e : all) if (e.getSerializedName().equals(json.getAsString())) return DataResult.success(e);
            }
            return DataResult.error(() -> "Unknown element name: " + json);
        }, e -> DataResult.success(new JsonPrimitive(e.getSerializedName())));
    }
}
