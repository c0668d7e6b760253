/*
 * Fans every log call out to a set of printers and, for calls prefixed by withTag or
 * withTagAndLevel, to the single printer property as well. The set starts with a DefaultPrinter
 * wrapped in a FilteredLogger whose predicate returns isEnabled; addPrinter and removePrinter
 * change the set at runtime. Tag and level overrides are kept per thread and consumed by the next
 * dispatch on that thread. withTag must therefore be called on the same thread just before the
 * logging call.
 */
package com.naver.prismplayer.logger

import java.util.concurrent.CopyOnWriteArraySet

object Logger  {
    const val LEVEL_VERBOSE = android.util.Log.VERBOSE // 2
    const val LEVEL_DEBUG = android.util.Log.DEBUG // 3
    const val LEVEL_INFO = android.util.Log.INFO // 4
    const val LEVEL_WARN = android.util.Log.WARN // 5
    const val LEVEL_ERROR = android.util.Log.ERROR // 6
    const val LEVEL_ASSERT = android.util.Log.ASSERT // 7

    /**
     * Receives only calls made right after withTag or withTagAndLevel; its accessors synchronize
     * on Logger, so a value set on one thread is seen by dispatch on another.
     */
    @JvmStatic
    @get:Synchronized
    @set:Synchronized
    var printer: Printer? = null
    /**
     * Volatile so setEnabled on one thread is seen when the predicate reads it on logging threads.
     */
    @Volatile
    private var enabled = false
    /**
     * Copy-on-write: dispatch iterates a snapshot, so adding or removing printers concurrently
     * does not throw, and adding an equal printer twice keeps one entry.
     */
    private val printers = CopyOnWriteArraySet<Printer>().apply {
        add(
            FilteredLogger(
                DefaultPrinter()
            ) { _, _ -> Logger.isEnabled }
        )
    }

    @JvmStatic
    fun init() {
    }

    @JvmStatic
    @JvmOverloads
    fun withTag(tag: String): Logger {
        return withTagAndLevel(tag)
    }

    @JvmStatic
    @JvmOverloads
    fun withTagAndLevel(tag: String, level: Int? = null): Logger {
        pendingTag = tag
        pendingLevel = level
        return this
    }

    @JvmStatic
    @JvmOverloads
    fun debug(tag: String, message: String, throwable: Throwable? = null) {
        dispatch(tag, message, LEVEL_DEBUG, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun info(tag: String, message: String, throwable: Throwable? = null) {
        dispatch(tag, message, LEVEL_INFO, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String, message: String, throwable: Throwable? = null) {
        dispatch(tag, message, LEVEL_WARN, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, message: String, throwable: Throwable? = null) {
        dispatch(tag, message, LEVEL_ERROR, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun verbose(tag: String, message: String, throwable: Throwable? = null) {
        dispatch(tag, message, LEVEL_VERBOSE, throwable)
    }

    /**
     * Every printer in the set always gets the original tag and level; the pending override only
     * affects the extra call to printer, and it is cleared before that call so it applies once.
     * Example: withTagAndLevel("X", LEVEL_ERROR) followed by debug("T", "m") sends DEBUG/T to the
     * set and ERROR/X to printer. Without a pending tag, printer is not called.
     */
    private fun dispatch(tag: String, message: String, level: Int, throwable: Throwable?) {
        for (logger in printers) {
            logger.log(level, tag, message, throwable)
        }

        pendingTag?.also {
            pendingTag = null
            val adjustedLevel = pendingLevel ?: pendingLevel ?: level
            pendingLevel = null
            printer?.log(adjustedLevel, it, message, throwable)
        }
    }

    @JvmStatic
    val isEnabled: Boolean
        get() = enabled

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        Logger.enabled = enabled
    }

    fun forTag(tag: String): TaggedLogger {
        return TaggedLogger(tag)
    }

    fun addPrinter(printer: Printer) {
        printers += printer
    }

    fun removePrinter(printer: Printer) {
        printers -= printer
    }

    @JvmStatic
    fun reset() {
    }

    @JvmStatic
    fun getCallerLocation(depth: Int): String {
        val stackTraceElements = Thread.currentThread().stackTrace
        if (depth >= stackTraceElements.size) {
            return ""
        }
        val stackTraceElement = stackTraceElements[depth]
        var callerClassName = ""
        val dotIndex = stackTraceElement.className.lastIndexOf(".")
        if (dotIndex >= 0) {
            callerClassName = stackTraceElement.className.substring(dotIndex + 1)
        }
        return callerClassName + "." + stackTraceElement.methodName + "() #" + stackTraceElement.lineNumber
    }

    /**
     * Only log must be implemented; the other methods route to it with a fixed level, passing no
     * throwable unless one is given.
     */
    interface Printer {
        fun log(level: Int, tag: String, message: String, throwable: Throwable?)

        fun debug(tag: String, message: String) {
            log(LEVEL_DEBUG, tag, message, null)
        }

        fun warn(tag: String, message: String, throwable: Throwable?) {
            log(LEVEL_WARN, tag, message, throwable)
        }

        fun error(tag: String, message: String, throwable: Throwable?) {
            log(LEVEL_ERROR, tag, message, throwable)
        }

        fun error(tag: String, message: String) {
            log(LEVEL_ERROR, tag, message, null)
        }

        fun info(tag: String, message: String) {
            log(LEVEL_INFO, tag, message, null)
        }

        fun warn(tag: String, message: String) {
            log(LEVEL_WARN, tag, message, null)
        }

        fun verbose(tag: String, message: String) {
            log(LEVEL_VERBOSE, tag, message, null)
        }
    }

    /**
     * Kept in ThreadLocal holders so a tag set by one thread is never picked up by another
     * thread's logging call.
     */
    private val pendingTagHolder = ThreadLocal<String?>()
    private val pendingLevelHolder = ThreadLocal<Int?>()
    private var pendingTag: String?
        get() = pendingTagHolder.get()
        set(value) = pendingTagHolder.set(value)
    private var pendingLevel: Int?
        get() = pendingLevelHolder.get()
        set(value) = pendingLevelHolder.set(value)
}
