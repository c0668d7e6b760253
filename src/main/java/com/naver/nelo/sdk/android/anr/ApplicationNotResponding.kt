/*
 * Exception carrying the given thread's stack trace from construction, showing where a stuck
 * thread was.
 */
package com.naver.nelo.sdk.android.anr

internal class ApplicationNotResponding(message: String?, val thread: Thread) : RuntimeException(message) {
    init {
        stackTrace = thread.stackTrace
    }
    companion object {
        private const val serialVersionUID = 1L
    }
}
