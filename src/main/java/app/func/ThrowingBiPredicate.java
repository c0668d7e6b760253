package app.func;

import ya.e_2;

/**
 * @see java.util.function.BiPredicate
 */
@FunctionalInterface
public interface ThrowingBiPredicate<T1, T2> {
  /**
   * Unlike BiPredicate.test, this may throw any Throwable, checked ones included.
   */
  boolean test(@e_2 T1 t1, @e_2 T2 t2) throws Throwable;
}
