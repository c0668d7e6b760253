/*
 * Holds the outcome of one asynchronous load as an immutable pair of data and error. Instances
 * come only from the two static factories, because the constructor is private. Callers check
 * isSuccess before they read getData or getError.
 */
package util.callback;

import androidx.annotation.Nullable;

/**
 * The outcome of one asynchronous load: the data, or the error that stopped it.
 */
public final class Result<T> {

    @Nullable
    private final T data;
    @Nullable
    private final Throwable error;

    private Result(@Nullable T data, @Nullable Throwable error) {
        this.data = data;
        this.error = error;
    }

    public static <T> Result<T> success(@Nullable T data) {
        return new Result<>(data, null);
    }

    public static <T> Result<T> failure(Throwable error) {
        return new Result<>(null, error);
    }

    /**
     * Success depends on the error alone, so success(null) still counts as a success, and getData
     * then returns null.
     */
    public boolean isSuccess() {
        return error == null;
    }

    @Nullable
    public T getData() {
        return data;
    }

    @Nullable
    public Throwable getError() {
        return error;
    }
}
