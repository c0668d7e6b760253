/*
 * Wraps android.util.Log with a shared enabled flag and a common tag prefix, so a tag "LogTable"
 * is written as "NTracker.LogTable". The IfEnabled methods log only while the flag is on and
 * otherwise return 0, whereas error, errorWithException and info always log. Each method returns
 * what the Log call returns.
 */
package com.navercorp.ntracker.ntrackersdk.util

import android.util.Log

object Logger {
    private const val DEFAULT_TAG: String = "NTracker"

    /**
     * Off by default, so only error and info output appears until setEnabled(true) is called.
     */
    private var enabled = false

    val isEnabled: Boolean
        get() = enabled

    fun setEnabled(isEnabled: Boolean?) {
        // A null argument throws here because of the non-null assertion.
        this.enabled = isEnabled!!
    }

    fun debugIfEnabled(tag: String?, message: String): Int {
        if (enabled) {
            // A null tag still yields a tag, "NTracker.null", through string interpolation.
            return Log.d("$DEFAULT_TAG.$tag", message)
        }

        return 0
    }

    fun debugIfEnabledWithException(tag: String?, message: String, t: Exception): Int {
        if (enabled) {
            return Log.d("$DEFAULT_TAG.$tag", message, t)
        }

        return 0
    }

    fun error(tag: String, message: String): Int {
        return Log.e("$DEFAULT_TAG.$tag", message)
    }

    fun errorWithException(tag: String, message: String, t: Exception): Int {
        return Log.e("$DEFAULT_TAG.$tag", message, t)
    }

    fun info(tag: String, message: String): Int {
        return Log.i("$DEFAULT_TAG.$tag", message)
    }

    fun infoIfEnabled(tag: String?, message: String): Int {
        if (enabled) {
            return Log.i("$DEFAULT_TAG.$tag", message)
        }

        return 0
    }

    fun infoIfEnabledWithException(tag: String?, message: String, e: Exception): Int {
        if (enabled) {
            return Log.i("$DEFAULT_TAG.$tag", message, e)
        }

        return 0
    }

    fun verboseIfEnabled(tag: String, message: String): Int {
        if (enabled) {
            return Log.v("$DEFAULT_TAG.$tag", message)
        }

        return 0
    }

    fun verboseIfEnabledWithException(tag: String, message: String, e: Exception): Int {
        if (enabled) {
            return Log.v("$DEFAULT_TAG.$tag", message, e)
        }

        return 0
    }

    fun warnIfEnabled(tag: String?, message: String): Int {
        if (enabled) {
            return Log.w("$DEFAULT_TAG.$tag", message)
        }

        return 0
    }

    fun warnIfEnabledWithException(tag: String?, message: String, e: Exception): Int {
        if (enabled) {
            return Log.w("$DEFAULT_TAG.$tag", message, e)
        }

        return 0
    }
}
