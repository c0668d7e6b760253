package com.naver.prismplayer.logger

import android.util.Log

/**
 * Prints to logcat at the message's own level, with the throwable's stack trace appended.
 */
class DefaultPrinter : Logger.Printer {
    override fun log(level: Int, tag: String, message: String, throwable: Throwable?) {
        val text = if (throwable != null) message + "\n" + Log.getStackTraceString(throwable) else message
        Log.println(level, tag, text)
    }
}
