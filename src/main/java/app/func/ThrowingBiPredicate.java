/*
 * Two-argument boolean test, like BiPredicate, that may throw any Throwable.
 */
package app.func;

import io.reactivex.rxjava3.annotations.NonNull;

/**
 * @see java.util.function.BiPredicate
 */
@FunctionalInterface
public interface ThrowingBiPredicate<T1, T2> {
  boolean test(@NonNull T1 t1, @NonNull T2 t2) throws Throwable;
}
