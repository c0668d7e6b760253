package com.naver.nelo.sdk.android

/**
 * Levels of a log, lowest first; a logger sends only logs at or above its own level.
 */
enum class LogLevel {
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    FATAL;

    fun isLoggable(minimum: LogLevel): Boolean = ordinal >= minimum.ordinal
}
