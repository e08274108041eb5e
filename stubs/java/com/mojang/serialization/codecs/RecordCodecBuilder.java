// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a map codec from named fields and a constructor.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.function.BiFunction;
import java.util.function.Function;

@SuppressWarnings("unchecked")
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;

    public RecordCodecBuilder(MapCodec<F> codec) { this.codec = codec; }

    public static <O> Codec<O> create(Function<Instance, RecordCodecBuilder<O, O>> builder) { return mapCodec(builder).codec(); }

    public static <O> MapCodec<O> mapCodec(Function<Instance, RecordCodecBuilder<O, O>> builder) { return builder.apply(new Instance()).codec; }

    /** Decodes every field, then calls the constructor; the first failing field gives the error. */
    private static <O> RecordCodecBuilder<O, O> build(RecordCodecBuilder<?, ?>[] fields, Function<Object[], O> constructor) {
        return new RecordCodecBuilder<>(obj -> {
            Object[] values = new Object[fields.length];
            for (int i = 0; i < values.length; i++) {
                DataResult<?> r = fields[i].codec.decode(obj);
                if (r.isError()) return DataResult.error(() -> r.error().get().message());
                values[i] = r.getOrThrow();
            }
            return DataResult.success(constructor.apply(values));
        });
    }

    /**
     * Has group for one, two or four fields only; DataFixerUpper's Instance offers every count
     * from one to sixteen.
     */
    public static final class Instance {
        public <O, A> P1<O, A> group(RecordCodecBuilder<O, A> a) { return new P1<>(new RecordCodecBuilder[] {a}); }
        public <O, A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) { return new P2<>(new RecordCodecBuilder[] {a, b}); }
        public <O, A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) { return new P4<>(new RecordCodecBuilder[] {a, b, c, d}); }
    }

    public record P1<O, A>(RecordCodecBuilder<?, ?>[] fields) {
        public RecordCodecBuilder<O, O> apply(Instance i, Function<A, O> f) { return build(fields, v -> f.apply((A) v[0])); }
    }

    public record P2<O, A, B>(RecordCodecBuilder<?, ?>[] fields) {
        public RecordCodecBuilder<O, O> apply(Instance i, BiFunction<A, B, O> f) { return build(fields, v -> f.apply((A) v[0], (B) v[1])); }
    }

    public interface F3<A, B, C, R> { R apply(A a, B b, C c); }

    public interface F4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }

    public record P4<O, A, B, C, D>(RecordCodecBuilder<?, ?>[] fields) {
        public RecordCodecBuilder<O, O> apply(Instance i, F4<A, B, C, D, O> f) { return build(fields, v -> f.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3])); }
    }
}
