/*
 * Writes every level to the Android system log at its matching priority, with the text last given
 * to setPrefix put before each message.
 */
package logging

import android.util.Log

/**
 * The debug logger: every level reaches the system log.
 */
class DebugLogger : Logger {
    /**
     * After setPrefix("[A] "), debug("T", "x") logs "[A] x" under tag T; the tag is never
     * prefixed.
     */
    private var prefix = ""

    override fun debug(tag: String, message: String) {
        Log.d(tag, prefix + message)
    }

    override fun error(tag: String, message: String) {
        Log.e(tag, prefix + message)
    }

    override fun warn(tag: String, message: String) {
        Log.w(tag, prefix + message)
    }

    override fun info(tag: String, message: String) {
        Log.i(tag, prefix + message)
    }

    override fun verbose(tag: String, message: String) {
        Log.v(tag, prefix + message)
    }

    override fun wtf(tag: String, message: String) {
        Log.wtf(tag, prefix + message)
    }

    override fun setPrefix(prefix: String) {
        this.prefix = prefix
    }
}
