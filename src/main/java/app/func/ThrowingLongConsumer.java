/*
 * Consumes a primitive long like LongConsumer but may throw Throwable.
 */
package app.func;

/**
 * @see java.util.function.LongConsumer
 */
@FunctionalInterface
public interface ThrowingLongConsumer {
  void accept(long value) throws Throwable;
}
