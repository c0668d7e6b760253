package function;

/**
 * Makes a log entry of type R from a builder of type T.
 */
public interface LogFunction<T, R> {
    R apply(T t);
}
