package com.navercorp.android.selective.livecommerceviewer.tools.logger

import android.util.Log

/**
 * Custom Logger tuned for Shopping Live.
 */
internal object Logger {
    /**
     * Default message for unknown exceptions.
     */
    private const val DEFAULT_MESSAGE = "Unknown exception, message is null."

    /**
     * Use to display debug messages in the logs.
     */
    private const val DEBUG_LEVEL = 0

    /**
     * Use to display information messages in the logs.
     */
    private const val INFO_LEVEL = 2

    /**
     * Use to display warning messages in the logs.
     */
    private const val WARN_LEVEL = 1

    /**
     * Use to display error messages in the logs.
     */
    private const val ERROR_LEVEL = 3

    /**
     * Prints the message at the given [Log] priority.
     */
    @JvmStatic
    fun printLine(level: Int, tag: String, message: String) {
        // level goes straight to Log.println, so it must be an android.util.Log priority, not one
        // of the LEVEL constants above.
        Log.println(level, tag, message)
    }

    /**
     * Empty chunks are dropped. Any type other than error, info or warn falls through to the debug
     * path, which passes forceLogging on.
     */
    private fun logByType(
        logType: Int,
        tag: String,
        msg: String?,
        forceLogging: Boolean
    ) {
        if (msg.isNullOrEmpty()) {
            return
        }
        when (logType) {
            ERROR_LEVEL -> error(tag, msg)
            INFO_LEVEL -> infoFormat(tag, msg)
            WARN_LEVEL -> warn(tag, msg)
            else -> logDebug(tag, forceLogging, msg)
        }
    }

    /**
     * This API is used to wrap the common debug type of logging.
     *
     * @param tag is used to differentiate where the message is coming from.
     * @param message is the default message to display in the debug.
     */
    @JvmStatic
    fun debugLog(tag: String, message: String) {
        logDebug(tag, false, message)
    }

    /**
     * This method will output a debug level log together with a throwable.
     *
     * @param tag is used to differentiate where the message is coming from.
     * @param msg is the default message to display in the debug.
     * @param tr used for logcat.
     */
    @JvmStatic
    fun debug(tag: String, msg: String, tr: Throwable? = null) {
        if (!isEnabled()) return
        Log.d(tag, msg, tr)
    }

    /**
     * This API is used to perform a check before logging a debug message,
     * which is then logged in chunks.
     *
     * @param tag is used to differentiate where the message is coming from.
     * @param message is the default message to debug.
     * @param forceLogging indicates if the message should always be logged.
     */
    @JvmStatic
    fun debugIf(tag: String, message: String, forceLogging: Boolean) {
        // This check is repeated in logDebug for every chunk, with the same forceLogging.
        if (!shouldLog(forceLogging)) return

        logChunked(DEBUG_LEVEL, tag, message, forceLogging)
    }

    /**
     * This method will output a debug level log. The message can also contain
     * replaceable variables.
     *
     * @param tag is used to differentiate where the message is coming from.
     * @param format is the default message to display in the debug.
     * @param args is the list of replaceable variables in the format.
     */
    @JvmStatic
    fun debugFormat(tag: String, format: String, vararg args: Any?) {
        logDebug(tag, false, format, *args)
    }

    /**
     * This API is used to perform the logging of the debug message.
     * It will perform a few checks before logging.
     *
     * This API is used to wrap the common debug type of logging.
     *
     * @param tag is used to differentiate where the message is coming from.
     * @param forceLogging indicates if the message should always be logged.
     * @param message is the default message to display in the debug.
     */
    @JvmStatic
    fun debugMessage(tag: String, forceLogging: Boolean, message: String?) {
        if (!shouldLog(forceLogging)) return
        // A null or blank message is replaced with DEFAULT_MESSAGE, so a line is still written.
        if (message.isNullOrBlank()) {
            Log.d(tag, DEFAULT_MESSAGE)
        } else {
            Log.d(tag, message)
        }
    }

    /**
     * This API is used to log a debug message if logging is allowed.
     *
     * @param tag is used to differentiate where the message is coming from.
     * @param forceLogging indicates if the message should always be logged.
     * @param format is the default message to display in the debug.
     * @param args is the list of replaceable variables in the format.
     */
    @JvmStatic
    fun logDebug(tag: String, forceLogging: Boolean, format: String, vararg args: Any?) {
        if (!shouldLog(forceLogging)) return
        // Without args the format is logged verbatim, so a literal % in a plain message is never
        // treated as a format specifier.
        if (args.isEmpty()) {
            Log.d(
                tag,
                format
            )
        } else {
            // String.format uses the default locale and throws when args do not match the format.
            Log.d(
                tag,
                String.format(format, *args)
            )
        }
    }

    // While true, only forced logs are written.
    private val loggingEnabled = isLoggingEnabled()

    private fun isLoggingEnabled(): Boolean {
        return true
    }

    /**
     * Determines whether to log based on the force logging flag and the logger's enabled state.
     *
     * @param forceLogging If true, logging is always performed.
     * @return true if logging should be performed, false otherwise.
     */
    @JvmStatic
    fun shouldLog(forceLogging: Boolean): Boolean {
        // Forced logs always pass. Otherwise the result is the inverse of loggingEnabled, so while
        // isLoggingEnabled returns true every non-forced log is skipped.
        return if (forceLogging) true else !loggingEnabled
    }

    /**
     * Splits a potentially large message into chunks of 500 characters and logs each chunk separately.
     *
     * @param type  The log level (e.g., DEBUG_LEVEL, INFO_LEVEL, ERROR_LEVEL).
     * @param tag   The log tag.
     * @param message The message to log, which may be very long.
     * @param forceLogging If true, logs are always output.
     */
    private fun logChunked(type: Int, tag: String, message: String, forceLogging: Boolean) {
        val chunkLimit = 500
        var start = 0
        val length = message.length

        while (start < length) {
            // Example: a 1200-character message gives chunks 0-500, 500-1000 and 1000-1200. An
            // empty message logs nothing.
            val end = (start + chunkLimit).let { if (it > length) length else it }
            val chunk = message.substring(start, end)
            logByType(type, tag, chunk, forceLogging)
            start = end
        }
    }

    /**
     * This API is used for logging an information message.
     *
     * @param tag is used to differentiate where the message is coming from.
     * @param message is the default message to display in the debug.
     */
    @JvmStatic
    fun info(tag: String, message: String?) {
        // Unlike the debug and verbose paths, info is not gated by shouldLog. The same holds for
        // error and warn.
        if (message.isNullOrBlank()) {
            Log.i(tag, DEFAULT_MESSAGE)
        } else {
            Log.i(tag, message)
        }
    }

    /**
     * This API is used for logging an error message.
     *
     * @param tag is used to differentiate where the message is coming from.
     * @param message is the default message to display in the debug.
     * @param throwable used for logcat.
     */
    @JvmStatic
    fun error(tag: String, message: String?, throwable: Throwable? = null) {
        if (message.isNullOrBlank()) {
            Log.e(tag, DEFAULT_MESSAGE, throwable)
        } else {
            Log.e(tag, message, throwable)
        }
    }

    /**
     * This method will output an information level log. The message can also contain
     * replaceable variables.
     *
     * @param tag is used to differentiate where the message is coming from.
     * @param format is the default message to display in the debug.
     * @param args is the list of replaceable variables in the format.
     */
    @JvmStatic
    fun infoFormat(tag: String, format: String, vararg args: Any?) {
        if (args.isEmpty()) {
            Log.i(tag, format)
        } else {
            // The formatted text is passed back with no args, so the call ends in the Log.i branch
            // after one step.
            infoFormat(tag, String.format(format, *args))
        }
    }

    /**
     * This API is used to check if non-forced logs are written.
     *
     * @return true if debug logs are enabled,
     * otherwise returns false.
     */
    @JvmStatic
    fun isEnabled(): Boolean {
        // This returns false while loggingEnabled is true, and debug and verbose then return
        // early.
        return shouldLog(false)
    }

    /**
     * This API is used for logging a verbose type of message.
     *
     * @param tag is used to differentiate where the message is coming from.
     * @param message is the default message to display in the debug.
     */
    @JvmStatic
    fun verbose(tag: String, message: String?) {
        if (!isEnabled()) return
        if (message.isNullOrBlank()) {
            Log.v(tag, DEFAULT_MESSAGE)
        } else {
            Log.v(tag, message)
        }
    }

    /**
     * This API is used for logging a warning message.
     * It will also print the exception if available.
     *
     * @param tag is used to differentiate where the message is coming from.
     * @param message is the default message to display in the debug.
     * @param throwable used for logcat.
     */
    @JvmStatic
    fun warn(tag: String, message: String?, throwable: Throwable? = null) {
        if (message.isNullOrBlank()) {
            Log.w(tag, DEFAULT_MESSAGE, throwable)
        } else {
            Log.w(tag, message, throwable)
        }
    }
}
