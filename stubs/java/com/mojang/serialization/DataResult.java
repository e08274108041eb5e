// Stand-in for DataFixerUpper's DataResult: a decoded/encoded value or an error message.
package com.mojang.serialization;

import java.util.Optional;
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

    /**
     * Calls the message supplier at once and keeps no partial result, while DataFixerUpper keeps
     * the supplier and can carry one.
     */
    public static <A> DataResult<A> error(Supplier<String> message) { return new DataResult<>(null, message.get()); }

    public boolean isSuccess() { return error == null; }

    public boolean isError() { return error != null; }

    public Optional<A> result() { return Optional.ofNullable(value); }

    public Optional<Error> error() { return Optional.ofNullable(error).map(Error::new); }

    public A getOrThrow() {
        if (isError()) throw new IllegalStateException(error);
        return value;
    }

    public <B> DataResult<B> map(Function<? super A, ? extends B> f) { return isError() ? new DataResult<>(null, error) : success(f.apply(value)); }

    public <B> DataResult<B> flatMap(Function<? super A, ? extends DataResult<B>> f) { return isError() ? new DataResult<>(null, error) : f.apply(value); }
}
