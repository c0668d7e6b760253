/*
 * Static logging facade that forwards every level call to one swappable Logger. It starts as
 * ReleaseLogger; init assigns a fresh ReleaseLogger and showLog(true) swaps in a DebugLogger.
 * Exception overloads log only the localized message, falling back to a fixed text when that
 * message is null.
 */
package com.navercorp.nid.log

import androidx.annotation.Keep
import logging.DebugLogger
import logging.Logger
import logging.ReleaseLogger

@Keep
object NidLog {

    /**
     * Starts as ReleaseLogger, the same logger init selects.
     */
    private var instance: Logger = ReleaseLogger()

    @JvmStatic
    fun d(tag: String, message: String) {
        instance.debug(tag, message)
    }

    @JvmStatic
    fun d(tag: String, exception: Exception) {
        instance.debug(tag, exception.localizedMessage ?: "Unknown Exception")
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        instance.error(tag, message)
    }

    @JvmStatic
    fun e(tag: String, exception: Exception) {
        instance.error(tag, exception.localizedMessage ?: "Unknown Exception")
    }

    @JvmStatic
    fun w(tag: String, message: String) {
        instance.warn(tag, message)
    }

    @JvmStatic
    fun w(tag: String, exception: Exception) {
        instance.warn(tag, exception.localizedMessage ?: "Unknown Exception")
    }

    @JvmStatic
    fun i(tag: String, message: String) {
        instance.info(tag, message)
    }

    @JvmStatic
    fun init() {
        // The build type is fixed at compile time
        instance = if ("release" == "release") ReleaseLogger() else DebugLogger()
    }

    @JvmStatic
    fun setPrefix(prefix: String) {
        // The appended separator makes output read as "prefix | message". It is set on the current
        // logger only, so a later init or showLog(true) creates a new logger without it.
        instance.setPrefix("$prefix | ")
    }

    @JvmStatic
    fun showLog(isShow: Boolean) {
        // Passing false leaves the current logger as it is and does not switch back to
        // ReleaseLogger.
        if (isShow) {
            instance = DebugLogger()
        }
    }

    @JvmStatic
    fun v(tag: String, message: String) {
        instance.verbose(tag, message)
    }

    @JvmStatic
    fun wtf(tag: String, message: String) {
        instance.wtf(tag, message)
    }
}
