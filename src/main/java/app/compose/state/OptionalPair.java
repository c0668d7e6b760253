package app.compose.state;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import sentinel.Unset;

/**
 * 두 값을 담는 불변 쌍. 설정되지 않은 값은 Unset.INSTANCE 로 표시됩니다.
 */
@StabilityInferred(parameters = 0)
public final class OptionalPair {

    @Nullable
    private final Object first;
    @Nullable
    private final Object second;
    public static final int STABLE_FLAGS = 8;

    public OptionalPair(@Nullable Object first, @Nullable Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * The second slot starts as Unset, so hasSecond() is false until withSecond() supplies one.
     */
    public OptionalPair(@Nullable Object first) {
        this(first, Unset.INSTANCE);
    }

    public OptionalPair() {
        this(Unset.INSTANCE, Unset.INSTANCE);
    }

    /**
     * 두 번째 값이 설정되었는지 여부.
     */
    public final boolean hasSecond() {
        // Compares by reference, so only the shared Unset.INSTANCE marks an absent value.
        return second != Unset.INSTANCE;
    }

    /**
     * 첫 번째 값이 설정되었는지 여부.
     */
    public final boolean hasFirst() {
        return first != Unset.INSTANCE;
    }

    /**
     * Return the value of the second set.
     */
    @Nullable
    public final Object getSecond() {
        return second;
    }

    /**
     * Return the value of the first set.
     */
    @Nullable
    public final Object getFirst() {
        return first;
    }

    /**
     * 두 번째 값만 바꾼 새 쌍을 반환합니다.
     */
    @NotNull
    public final OptionalPair withSecond(@Nullable Object second) {
        // Returns a new pair and leaves this one unchanged.
        return new OptionalPair(first, second);
    }

    /**
     * 첫 번째 값만 바꾼 새 쌍을 반환합니다.
     */
    @NotNull
    public final OptionalPair withFirst(@Nullable Object first) {
        return new OptionalPair(first, second);
    }
}
