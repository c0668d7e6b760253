package app.mapper2;

import coil.request.Options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A null result means this mapper produced no value for the input.
 */
public interface Mapper<T, V> {

    /**
     * Convert {@code data} into a new type.
     */
    @Nullable
    V map(@NonNull T data, @NonNull Options options);
}
