/*
 * Every SDK diagnostic passes through log, which drops verbose and debug lines unless the switch
 * is on. It writes the message and any stack trace as one logcat entry. The extension functions
 * only pick the priority.
 */
package com.naver.nelo.sdk.android.logger

import android.util.Log

/**
 * The SDK's own diagnostics, written to logcat under one tag; debug lines only while isDebugEnabled.
 */
class InnerLogger(val tag: String) {
    @Volatile
    var isDebugEnabled: Boolean = false

    fun log(priority: Int, message: String, throwable: Throwable? = null) {
        // VERBOSE (2) and DEBUG (3) lie at or below Log.DEBUG; INFO (4) and above always pass.
        if (priority <= Log.DEBUG && !isDebugEnabled) return
        // The stack trace follows the message after a newline within the same entry.
        if (throwable == null) Log.println(priority, tag, message)
        else Log.println(priority, tag, message + "\n" + Log.getStackTraceString(throwable))
    }
}

fun InnerLogger.debug(message: String, throwable: Throwable? = null) = log(Log.DEBUG, message, throwable)

fun InnerLogger.info(message: String, throwable: Throwable? = null) = log(Log.INFO, message, throwable)

fun InnerLogger.warn(message: String, throwable: Throwable? = null) = log(Log.WARN, message, throwable)

/**
 * Same priority as warn.
 */
fun InnerLogger.warning(message: String, throwable: Throwable? = null) = log(Log.WARN, message, throwable)

fun InnerLogger.error(message: String, throwable: Throwable? = null) = log(Log.ERROR, message, throwable)
