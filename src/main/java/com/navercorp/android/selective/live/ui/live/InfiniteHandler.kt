/*
 * Repeats execute on the main looper every delay milliseconds between start and stop, running it
 * either at the start of each cycle or after each wait, as executeBeforeDelay chooses.
 */
package com.navercorp.android.selective.live.ui.live

import android.os.Handler
import android.os.Looper

class InfiniteHandler(
    private val delay: Long,
    private val executeBeforeDelay: Boolean = false,
    private val execute: () -> Unit
) {

    private var isStarted = false
    private val handler = Handler(Looper.getMainLooper())

    private fun action() {
        if (!isStarted) {
            return
        }

        if (executeBeforeDelay) {
            execute()
        }

        handler.postDelayed({
            if (!executeBeforeDelay) {
                execute()
            }
            action()
        }, delay)
    }

    @Synchronized
    fun start() {
        if (isStarted) {
            return
        }

        isStarted = true
        action()
    }

    fun stop() {
        isStarted = false
        // Dropping every pending callback ends the chain, since each posted runnable is what
        // reschedules action.
        handler.removeCallbacksAndMessages(null)
    }
}
