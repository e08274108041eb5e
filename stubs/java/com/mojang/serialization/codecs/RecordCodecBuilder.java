// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a map codec from named fields and a constructor.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    public RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O> Codec<O> create(Function<Instance, RecordCodecBuilder<O, O>> builder) { return mapCodec(builder).codec(); }

    public static <O> MapCodec<O> mapCodec(Function<Instance, RecordCodecBuilder<O, O>> builder) { return builder.apply(new Instance()).codec; }

    private void encodeFrom(O value, JsonObject into) { codec.encode(getter.apply(value), into); }

    /** Decodes every field (collecting all errors), then calls the constructor. */
    private static <O> RecordCodecBuilder<O, O> build(RecordCodecBuilder<O, ?>[] fields, Function<Object[], O> constructor) {
        return new RecordCodecBuilder<>(Function.identity(), MapCodec.of(obj -> {
            Object[] values = new Object[fields.length];
            List<String> errors = new ArrayList<>();
            for (int i = 0; i < values.length; i++) {
                DataResult<?> r = fields[i].codec.decode(obj);
                if (r.isError()) errors.add(r.error().get().message());
                else values[i] = r.getOrThrow();
            }
            return errors.isEmpty() ? DataResult.success(constructor.apply(values)) : DataResult.error(() -> String.join("; ", errors));
        }, (value, into) -> {
            for (RecordCodecBuilder<O, ?> f : fields) f.encodeFrom(value, into);
        }));
    }

    public static final class Instance {
        public <O, A> P1<O, A> group(RecordCodecBuilder<O, A> a) { return new P1<>(new RecordCodecBuilder[] {a}); }
        public <O, A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) { return new P2<>(new RecordCodecBuilder[] {a, b}); }
        public <O, A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) { return new P3<>(new RecordCodecBuilder[] {a, b, c}); }
        public <O, A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) { return new P4<>(new RecordCodecBuilder[] {a, b, c, d}); }
        public <O, A, B, C, D, E> P5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e) { return new P5<>(new RecordCodecBuilder[] {a, b, c, d, e}); }
        public <O, A, B, C, D, E, F> P6<O, A, B, C, D, E, F> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f) { return new P6<>(new RecordCodecBuilder[] {a, b, c, d, e, f}); }
    }

    public interface F1<A, R> { R apply(A a); }

    public record P1<O, A>(RecordCodecBuilder<O, ?>[] fields) {
        public RecordCodecBuilder<O, O> apply(Instance i, F1<A, O> f) { return build(fields, v -> f.apply((A) v[0])); }
    }

    public interface F2<A, B, R> { R apply(A a, B b); }

    public record P2<O, A, B>(RecordCodecBuilder<O, ?>[] fields) {
        public RecordCodecBuilder<O, O> apply(Instance i, F2<A, B, O> f) { return build(fields, v -> f.apply((A) v[0], (B) v[1])); }
    }

    public interface F3<A, B, C, R> { R apply(A a, B b, C c); }

    public record P3<O, A, B, C>(RecordCodecBuilder<O, ?>[] fields) {
        public RecordCodecBuilder<O, O> apply(Instance i, F3<A, B, C, O> f) { return build(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2])); }
    }

    public interface F4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }

    public record P4<O, A, B, C, D>(RecordCodecBuilder<O, ?>[] fields) {
        public RecordCodecBuilder<O, O> apply(Instance i, F4<A, B, C, D, O> f) { return build(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3])); }
    }

    public interface F5<A, B, C, D, E, R> { R apply(A a, B b, C c, D d, E e); }

    public record P5<O, A, B, C, D, E>(RecordCodecBuilder<O, ?>[] fields) {
        public RecordCodecBuilder<O, O> apply(Instance i, F5<A, B, C, D, E, O> f) { return build(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4])); }
    }

    public interface F6<A, B, C, D, E, F, R> { R apply(A a, B b, C c, D d, E e, F f); }

    public record P6<O, A, B, C, D, E, F>(RecordCodecBuilder<O, ?>[] fields) {
        public RecordCodecBuilder<O, O> apply(Instance i, F6<A, B, C, D, E, F, O> f) { return build(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5])); }
    }
}
