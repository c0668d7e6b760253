/*
 * Declares a logger with five levels, each taking a type string, a message and a nullable
 * Throwable. The nested helpers let callers reach a level through a static method that also takes
 * a mask and a handler: each rejects a non-null handler, then calls the matching level on the
 * given logger.
 */
package app.log;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 日志记录器接口
 * 
 * 提供不同级别的日志记录功能
 */
public interface Logger {

  /**
   * 打印调试日志
   */
  void debug(@NotNull String type, @NotNull String message, @Nullable Throwable throwable);

  /**
   * 打印信息日志
   */
  void info(@NotNull String type, @NotNull String message, @Nullable Throwable throwable);

  /**
   * 打印警告日志
   */
  void warn(@NotNull String type, @NotNull String message, @Nullable Throwable throwable);

  /**
   * 打印错误日志
   */
  void error(@NotNull String type, @NotNull String message, @Nullable Throwable throwable);

  /**
   * 打印详细日志
   */
  void verbose(@NotNull String type, @NotNull String message, @Nullable Throwable throwable);

  /**
   * Default-argument helpers: bit 4 of the mask means the throwable was omitted.
   */
  final class DefaultImpls {
    /**
     * Example: mask 4 passes null even if throwable is non-null, mask 0 passes throwable as given,
     * and mask 5 still tests only the 4 flag, so other mask flags have no effect here.
     */
    public static void debug$default(Logger logger, String type, String message, Throwable throwable, int mask, Object handler) {
      // A non-null handler throws before anything is logged, whatever the mask holds.
      if (handler != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: d");
      }
      logger.debug(type, message, (mask & 4) != 0 ? null : throwable);
    }

    public static void error$default(Logger logger, String type, String message, Throwable throwable, int mask, Object handler) {
      if (handler != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: e");
      }
      // Forwards to error, with the throwable cleared when the mask includes 4.
      logger.error(type, message, (mask & 4) != 0 ? null : throwable);
    }

    public static void info$default(Logger logger, String type, String message, Throwable throwable, int mask, Object handler) {
      if (handler != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: i");
      }
      logger.info(type, message, (mask & 4) != 0 ? null : throwable);
    }

    public static void verbose$default(Logger logger, String type, String message, Throwable throwable, int mask, Object handler) {
      if (handler != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: v");
      }
      logger.verbose(type, message, (mask & 4) != 0 ? null : throwable);
    }

    /**
     * Same handler check and mask test as the other four helpers, forwarding to warn.
     */
    public static void warn$default(Logger logger, String type, String message, Throwable throwable, int mask, Object handler) {
      if (handler != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: w");
      }
      logger.warn(type, message, (mask & 4) != 0 ? null : throwable);
    }
  }
}
