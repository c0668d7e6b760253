/*
 * Writes straight to logcat with the caller's tag, and no debug switch filters these lines.
 */
package com.naver.nelo.sdk.android.logger

import android.util.Log

/**
 * Logcat lines of the SDK under a given tag.
 */
object LoggerHelper {
    @JvmStatic
    @JvmOverloads
    fun error(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String, message: String, throwable: Throwable? = null) {
        Log.w(tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun info(tag: String, message: String, throwable: Throwable? = null) {
        Log.i(tag, message, throwable)
    }
}
