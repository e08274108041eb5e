// Stand-in for DataFixerUpper's MapCodec: decodes a value from the fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiConsumer;
import java.util.function.Function;

public abstract class MapCodec<A> {
    public abstract DataResult<A> decode(JsonObject obj);

    public abstract void encode(A value, JsonObject into);

    public static <A> MapCodec<A> of(Function<JsonObject, DataResult<A>> decode, BiConsumer<A, JsonObject> encode) {
        return new MapCodec<>() {
            public DataResult<A> decode(JsonObject obj) { return decode.apply(obj); }
            public void encode(A value, JsonObject into) { encode.accept(value, into); }
        };
    }

    /** A map codec that reads nothing and always gives {@code value}. */
    public static <A> MapCodec<A> unit(A value) {
        return of(obj -> DataResult.success(value), (v, into) -> {});
    }

    public Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.of(json -> json.isJsonObject() ? self.decode(json.getAsJsonObject())
                        : DataResult.error(() -> "Not a JSON object: " + json),
                value -> {
                    JsonObject obj = new JsonObject();
                    self.encode(value, obj);
                    return DataResult.<JsonElement>success(obj);
                });
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(getter, this);
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return of(obj -> self.decode(obj).map(to), (s, into) -> self.encode(from.apply(s), into));
    }

    public MapCodec<A> validate(Function<A, DataResult<A>> check) {
        MapCodec<A> self = this;
        return of(obj -> self.decode(obj).flatMap(check), self::encode);
    }
}
