package com.navercorp.android.selective.livecommerceviewer.tools

import android.os.Handler
import android.os.Looper

/**
 * A handler for running a task repeatedly at a fixed interval.
 * tasks are executed on the main thread.
 *
 * @property executeBeforeDelay if true, the task is executed before the delay.
 */
class InfiniteHandler(
    private val delay: Long,
    private val executeBeforeDelay: Boolean = false,
    private val execute: () -> Unit,
) {
    private val handler = Handler(Looper.getMainLooper())
    private var running = false

    private fun scheduleNext() {
        if (!running) return
        // When executeBeforeDelay is true, the first run happens at once on the thread that called
        // start, not posted to the main thread.
        if (executeBeforeDelay) execute()
        handler.postDelayed({
            if (!executeBeforeDelay) execute()
            scheduleNext()
        }, delay)
    }

    @Synchronized
    fun start() {
        if (running) return
        running = true
        scheduleNext()
    }

    /**
     * Clears every pending callback on this handler, so start can begin a fresh cycle.
     */
    fun stop() {
        running = false
        handler.removeCallbacksAndMessages(null)
    }
}
