/*
 * Provides a system clock whose handlers are DebugHandlers, so slow message dispatches on player
 * threads can be reported to an optional event listener. Blocked threads are logged by name.
 */
package com.naver.prismplayer.media3.common.util

import android.os.Handler
import android.os.Looper
import androidx.media3.common.util.HandlerWrapper
import androidx.media3.common.util.SystemClock
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PlayerEvent2

class DebugClock(
    private val eventListener: ((PlayerEvent2) -> Unit)? = null,
) : SystemClock() {
    companion object {
        private const val TAG = "DebugClock"
    }

    /**
     * Each handler made here is a DebugHandler sharing this clock's listener, wrapped by
     * reflection in the library's own wrapper type.
     */
    override fun createHandler(looper: Looper, callback: Handler.Callback?): HandlerWrapper {
        return SystemHandlerWrapper(DebugHandler(looper, callback, eventListener))
    }

    /**
     * The library's handler wrapper around [handler] (its class is package-private, so it is made
     * by reflection).
     */
    @Suppress("FunctionName")
    private fun SystemHandlerWrapper(handler: Handler): HandlerWrapper =
        Class.forName("androidx.media3.common.util.SystemHandlerWrapper")
            .getConstructor(Handler::class.java)
            .apply { isAccessible = true }
            .newInstance(handler) as HandlerWrapper

    /**
     * Only logs the blocked thread's name; nothing is sent to the listener.
     */
    override fun onThreadBlocked() {
        val name = Thread.currentThread().name
        Logger.debug(TAG, "[onThreadBlocked] $name")
    }
}
