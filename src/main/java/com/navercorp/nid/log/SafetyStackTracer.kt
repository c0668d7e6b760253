package com.navercorp.nid.log

import android.util.Log

object SafetyStackTracer {
    /**
     * Logs the throwable with its stack trace without rethrowing.
     */
    @JvmStatic
    fun print(tag: String, throwable: Throwable?) {
        Log.w(tag, throwable?.toString() ?: "null", throwable)
    }
}
