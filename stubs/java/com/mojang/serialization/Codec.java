// Stand-in for DataFixerUpper's Codec: decodes values from JSON (gson); the plain value codecs also encode (item components save with them).
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

@SuppressWarnings("unchecked")
public interface Codec<A> {
    /**
     * Reads only gson JSON here, unlike DataFixerUpper, where parse takes a DynamicOps and so
     * works on any format.
     */
    DataResult<A> parse(JsonElement json);

    /**
     * Fails for every codec that does not override it, so only the three primitive codecs can
     * encode; in DataFixerUpper every codec can encode.
     */
    default DataResult<JsonElement> encodeStart(A value) { return DataResult.error(() -> "Not encodable here: " + value); }

    private static <A> Codec<A> primitive(String what, Predicate<JsonPrimitive> is, Function<JsonPrimitive, A> get) {
        return new Codec<>() {
            public DataResult<A> parse(JsonElement json) { return json instanceof JsonPrimitive p && is.test(p) ? DataResult.success(get.apply(p)) : DataResult.error(() -> "Not a " + what + ": " + json); }
            public DataResult<JsonElement> encodeStart(A value) { return DataResult.success(value instanceof Number n ? new JsonPrimitive(n) : new JsonPrimitive(value.toString())); }
        };
    }

    Codec<Integer> INT = primitive("number", JsonPrimitive::isNumber, JsonPrimitive::getAsInt);
    Codec<Float> FLOAT = primitive("number", JsonPrimitive::isNumber, JsonPrimitive::getAsFloat);
    Codec<String> STRING = primitive("string", JsonPrimitive::isString, JsonPrimitive::getAsString);

    private static <N extends Number & Comparable<N>> Codec<N> range(Codec<N> base, N min, N max) {
        return base.validate(v -> v.compareTo(min) >= 0 && v.compareTo(max) <= 0 ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " is outside the range [" + min + ", " + max + "]"));
    }

    static Codec<Integer> intRange(int min, int max) { return range(INT, min, max); }

    static Codec<Float> floatRange(float min, float max) { return range(FLOAT, min, max); }

    static <A> Codec<A> unit(A value) { return json -> DataResult.success(value); }

    default Codec<A> validate(Function<A, DataResult<A>> check) { return json -> parse(json).flatMap(check); }

    default Codec<List<A>> listOf() {
        return json -> {
            if (!json.isJsonArray()) return DataResult.error(() -> "Not a list: " + json);
            List<A> out = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) {
                DataResult<A> r = parse(e);
                if (r.isError()) return DataResult.error(() -> r.error().get().message());
                out.add(r.getOrThrow());
            }
            return DataResult.success(List.copyOf(out));
        };
    }

    /** A JSON object whose keys decode through {@code key} and whose values through {@code value}. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> key, Codec<V> value) {
        return json -> {
            if (!json.isJsonObject()) return DataResult.error(() -> "Not a map: " + json);
            Map<K, V> out = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                DataResult<K> k = key.parse(new JsonPrimitive(e.getKey()));
                DataResult<V> v = value.parse(e.getValue());
                if (k.isError() || v.isError()) return DataResult.error(() -> e.getKey() + ": " + (k.isError() ? k : v).error().get().message());
                out.put(k.getOrThrow(), v.getOrThrow());
            }
            return DataResult.success(out);
        };
    }

    private static Optional<JsonElement> field(JsonObject obj, String name) { return Optional.ofNullable(obj.get(name)).filter(e -> !e.isJsonNull()); }

    default MapCodec<A> fieldOf(String name) {
        return obj -> field(obj, name).map(this::parse).orElseGet(() -> DataResult.error(() -> "No key " + name + " in " + obj));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return obj -> field(obj, name).map(e -> parse(e).map(Optional::of)).orElseGet(() -> DataResult.success(Optional.empty()));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return obj -> optionalFieldOf(name).decode(obj).map(o -> o.orElse(defaultValue));
    }

    /** Objects whose {@code typeKey} field decodes (through this codec) to what picks the map codec for the rest. */
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return json -> json instanceof JsonObject obj && obj.has(typeKey)
                ? parse(obj.get(typeKey)).flatMap(a -> (DataResult<E>) codec.apply(a).decode(obj))
                : DataResult.error(() -> "No key " + typeKey + " in " + json);
    }
}
