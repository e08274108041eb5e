// Stand-in for DataFixerUpper's Codec: decodes values from JSON (gson) and encodes them back.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    DataResult<A> parse(JsonElement json);

    DataResult<JsonElement> encodeStart(A value);

    /** A codec from a decoding and an encoding function. */
    static <A> Codec<A> of(Function<JsonElement, DataResult<A>> decode, Function<A, DataResult<JsonElement>> encode) {
        return new Codec<>() {
            public DataResult<A> parse(JsonElement json) { return json == null ? DataResult.error(() -> "Missing value") : decode.apply(json); }
            public DataResult<JsonElement> encodeStart(A value) { return encode.apply(value); }
        };
    }

    private static <N> Codec<N> number(Function<Number, N> convert) {
        return of(json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()
                        ? DataResult.success(convert.apply(json.getAsNumber()))
                        : DataResult.error(() -> "Not a number: " + json),
                value -> DataResult.success(new JsonPrimitive((Number) value)));
    }

    Codec<Integer> INT = number(Number::intValue);
    Codec<Long> LONG = number(Number::longValue);
    Codec<Float> FLOAT = number(Number::floatValue);
    Codec<Boolean> BOOL = of(json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isBoolean()
                    ? DataResult.success(json.getAsBoolean()) : DataResult.error(() -> "Not a boolean: " + json),
            value -> DataResult.success(new JsonPrimitive(value)));
    Codec<String> STRING = of(json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()
                    ? DataResult.success(json.getAsString()) : DataResult.error(() -> "Not a string: " + json),
            value -> DataResult.success(new JsonPrimitive(value)));

    static <N extends Number & Comparable<N>> Codec<N> range(Codec<N> base, N min, N max) {
        return base.validate(v -> v.compareTo(min) >= 0 && v.compareTo(max) <= 0 ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " is outside the range [" + min + ", " + max + "]"));
    }

    static Codec<Integer> intRange(int min, int max) { return range(INT, min, max); }

    static Codec<Float> floatRange(float min, float max) { return range(FLOAT, min, max); }

    static <E> Codec<List<E>> list(Codec<E> element) {
        return of(json -> {
            if (!json.isJsonArray()) return DataResult.error(() -> "Not a list: " + json);
            List<E> out = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) {
                DataResult<E> r = element.parse(e);
                if (r.isError()) return DataResult.error(() -> r.error().get().message());
                out.add(r.getOrThrow());
            }
            return DataResult.success(List.copyOf(out));
        }, values -> {
            JsonArray array = new JsonArray();
            for (E v : values) {
                DataResult<JsonElement> r = element.encodeStart(v);
                if (r.isError()) return r;
                array.add(r.getOrThrow());
            }
            return DataResult.success(array);
        });
    }

    default Codec<List<A>> listOf() { return list(this); }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return MapCodec.of(obj -> {
            JsonElement e = obj.get(name);
            if (e == null || e instanceof JsonNull) return DataResult.error(() -> "No key " + name + " in " + obj);
            return self.parse(e);
        }, (value, into) -> self.encodeStart(value).ifSuccess(json -> into.add(name, json)));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return MapCodec.of(obj -> {
            JsonElement e = obj.get(name);
            if (e == null || e instanceof JsonNull) return DataResult.success(Optional.empty());
            return self.parse(e).map(Optional::of);
        }, (value, into) -> value.ifPresent(v -> self.encodeStart(v).ifSuccess(json -> into.add(name, json))));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
                v -> v.equals(defaultValue) ? Optional.empty() : Optional.of(v));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(json -> parse(json).map(to), s -> encodeStart(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return of(json -> parse(json).flatMap(a -> to.apply(a).map(s -> (S) s)),
                s -> from.apply(s).flatMap(a -> encodeStart((A) a)));
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return of(json -> parse(json).flatMap(check), value -> check.apply(value).flatMap(this::encodeStart));
    }

    static <A> Codec<A> unit(A value) { return of(json -> DataResult.success(value), v -> DataResult.success(new JsonObject())); }

    /** A JSON object whose keys decode through {@code key} and whose values through {@code value}. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> key, Codec<V> value) {
        return of(json -> {
            if (!json.isJsonObject()) return DataResult.error(() -> "Not a map: " + json);
            Map<K, V> out = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                DataResult<K> k = key.parse(new JsonPrimitive(e.getKey()));
                DataResult<V> v = k.isError() ? DataResult.error(() -> k.error().get().message()) : value.parse(e.getValue());
                if (v.isError()) return DataResult.error(() -> e.getKey() + ": " + v.error().get().message());
                out.put(k.getOrThrow(), v.getOrThrow());
            }
            return DataResult.success(out);
        }, map -> {
            JsonObject obj = new JsonObject();
            for (Map.Entry<K, V> e : map.entrySet()) {
                DataResult<JsonElement> v = value.encodeStart(e.getValue());
                if (v.isError()) return v;
                obj.add(key.encodeStart(e.getKey()).getOrThrow().getAsString(), v.getOrThrow());
            }
            return DataResult.success(obj);
        });
    }

    /** Objects whose {@code typeKey} field decodes (through this codec) to what picks the map codec for the rest. */
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type,
                                  Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return of(json -> {
            if (!json.isJsonObject() || !json.getAsJsonObject().has(typeKey)) return DataResult.error(() -> "No key " + typeKey + " in " + json);
            return parse(json.getAsJsonObject().get(typeKey)).flatMap(a -> codec.apply(a).decode(json.getAsJsonObject()).map(e -> (E) e));
        }, value -> {
            A a = type.apply(value);
            @SuppressWarnings("unchecked") MapCodec<E> inner = (MapCodec<E>) codec.apply(a);
            return encodeStart(a).map(t -> {
                JsonObject obj = new JsonObject();
                obj.add(typeKey, t);
                inner.encode(value, obj);
                return obj;
            });
        });
    }

    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }
}
