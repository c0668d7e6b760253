package app.compose.state;

import androidx.compose.runtime.internal.s_2;

import oc.k_2;
import oc.l_2;
import sentinel.Unset;

/**
 * 두 값을 담는 불변 쌍. 설정되지 않은 값은 Unset.INSTANCE 로 표시됩니다.
 */
@s_2(parameters = 0)
public final class OptionalPair {

    @l_2
    private final Object first;
    @l_2
    private final Object second;
    public static final int STABLE_FLAGS = 8;

    public OptionalPair(@l_2 Object first, @l_2 Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * The second slot starts as Unset, so hasSecond() is false until withSecond() supplies one.
     */
    public OptionalPair(@l_2 Object first) {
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
    @l_2
    public final Object getSecond() {
        return second;
    }

    /**
     * Return the value of the first set.
     */
    @l_2
    public final Object getFirst() {
        return first;
    }

    /**
     * 두 번째 값만 바꾼 새 쌍을 반환합니다.
     */
    @k_2
    public final OptionalPair withSecond(@l_2 Object second) {
        // Returns a new pair and leaves this one unchanged.
        return new OptionalPair(first, second);
    }

    /**
     * 첫 번째 값만 바꾼 새 쌍을 반환합니다.
     */
    @k_2
    public final OptionalPair withFirst(@l_2 Object first) {
        return new OptionalPair(first, second);
    }
}
