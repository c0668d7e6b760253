/*
 * Contract for reporting log output: leveled, tagged events, plain messages and key-value pairs,
 * with no null arguments.
 */
package com.navercorp.vtech.livesdk.core;

import org.jetbrains.annotations.NotNull;

public interface EventReporter {
    void logEvent(@NotNull LogLevel2 level, @NotNull String tag, @NotNull String message);

    void logMessage(@NotNull String message);

    void logPair(@NotNull String key, @NotNull String value);
}
