// Stand-in for DataFixerUpper's DataResult: a decoded/encoded value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<A> {
    public record Error(String message) {}

    private final A value;
    private final String error;

    private DataResult(A value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <A> DataResult<A> success(A value) { return new DataResult<>(value, null); }

    public static <A> DataResult<A> error(Supplier<String> message) { return new DataResult<>(null, message.get()); }

    public static <A> DataResult<A> error(Supplier<String> message, A partial) { return new DataResult<>(partial, message.get()); }

    public boolean isSuccess() { return error == null; }

    public boolean isError() { return error != null; }

    public Optional<A> result() { return isSuccess() ? Optional.ofNullable(value) : Optional.empty(); }

    public Optional<Error> error() { return isError() ? Optional.of(new Error(error)) : Optional.empty(); }

    public A getOrThrow() {
        if (isError()) throw new IllegalStateException(error);
        return value;
    }

    public <E extends Throwable> A getOrThrow(Function<String, E> exception) throws E {
        if (isError()) throw exception.apply(error);
        return value;
    }

    public <B> DataResult<B> map(Function<? super A, ? extends B> f) {
        return isError() ? new DataResult<>(value == null ? null : f.apply(value), error) : success(f.apply(value));
    }

    public <B> DataResult<B> flatMap(Function<? super A, ? extends DataResult<B>> f) {
        if (isSuccess()) return f.apply(value);
        return new DataResult<>(null, error);
    }

    public DataResult<A> ifSuccess(Consumer<? super A> action) {
        if (isSuccess()) action.accept(value);
        return this;
    }

    @Override
    public String toString() { return isSuccess() ? "DataResult[" + value + "]" : "DataResult.Error[" + error + "]"; }
}
