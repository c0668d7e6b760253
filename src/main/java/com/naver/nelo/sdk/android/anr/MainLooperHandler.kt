/*
 * Wraps a Handler on a looper, main by default, and exposes the looper's thread and posts
 * runnables to its queue.
 */
package com.naver.nelo.sdk.android.anr

import android.os.Handler
import android.os.Looper

internal class MainLooperHandler @JvmOverloads constructor(looper: Looper = Looper.getMainLooper()) : MainThreadHandler {
    private val handler = Handler(looper)
    override fun getThread(): Thread = handler.looper.thread
    override fun post(runnable: Runnable) {
        handler.post(runnable)
    }
}
