package com.naver.prismplayer.media3.common.util

import android.os.Handler
import android.os.Looper
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PlayerEvent2

class DebugClock(
    private val eventListener: ((PlayerEvent2) -> Unit)? = null,
) : SystemClock() {
    companion object {
        private const val TAG = "DebugClock"
    }

    /**
     * Every handler from this clock times its dispatches and reports slow ones to eventListener.
     */
    override fun createHandler(looper: Looper, callback: Handler.Callback?): HandlerWrapper {
        return SystemHandlerWrapper(DebugHandler(looper, callback, eventListener))
    }

    /**
     * Only logs; eventListener is not told.
     */
    override fun onThreadBlocked() {
        val name = Thread.currentThread().name
        Logger.debug(TAG, "[onThreadBlocked] $name")
    }
}
