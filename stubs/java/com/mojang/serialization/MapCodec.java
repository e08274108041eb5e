// Stand-in for DataFixerUpper's MapCodec: decodes a value from the fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public interface MapCodec<A> {
    DataResult<A> decode(JsonObject obj);

    static <A> MapCodec<A> unit(A value) { return obj -> DataResult.success(value); }

    default Codec<A> codec() {
        return json -> json instanceof JsonObject obj ? decode(obj) : DataResult.error(() -> "Not a JSON object: " + json);
    }

    /** This field of a record; the getter would encode it, which nothing here does. */
    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this); }
}
