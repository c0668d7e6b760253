/*
 * Sends only error, warn and wtf to the Android system log, each message headed by the text last
 * given to setPrefix, and drops debug, info and verbose.
 */
package logging

import android.util.Log

/**
 * The release logger: only warnings, errors and wtf reach the system log.
 */
class ReleaseLogger : Logger {
    private var prefix = ""

    /**
     * These three levels return at once and write nothing.
     */
    override fun debug(tag: String, message: String) = Unit
    override fun info(tag: String, message: String) = Unit
    override fun verbose(tag: String, message: String) = Unit

    override fun error(tag: String, message: String) {
        Log.e(tag, prefix + message)
    }

    override fun warn(tag: String, message: String) {
        Log.w(tag, prefix + message)
    }

    override fun wtf(tag: String, message: String) {
        Log.wtf(tag, prefix + message)
    }

    override fun setPrefix(prefix: String) {
        this.prefix = prefix
    }
}
