/*
 * Times each message dispatched on a looper. When queue delay, blocked time or CPU time passes a
 * fixed threshold, it posts a ThreadActivity event to the main thread. DebugClock creates it with
 * an optional listener. Without a listener, messages are still dispatched but not measured
 * afterwards.
 */
package com.naver.prismplayer.media3.common.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.naver.prismplayer.player.PlayerEvent2
import com.naver.prismplayer.scheduler.Schedulers
import com.naver.prismplayer.utils.Clocks

internal class DebugHandler(
    looper: Looper,
    callback: Handler.Callback?,
    private val listener: ((PlayerEvent2) -> Unit)?,
) : Handler(looper, callback) {
    companion object {
        private const val slowThresholdMs = 500L
    }

    override fun dispatchMessage(msg: Message) {
        // -9223372036854775807 marks an unknown wait time
        val waitTimeMs = if (msg.`when` > 0) SystemClock.uptimeMillis() - msg.`when` else -9223372036854775807L
        val cpuTimeStart = SystemClock.currentThreadTimeMillis()
        val realTimeStart = Clocks.elapsedMillis()
        super.dispatchMessage(msg)
        val listener = listener ?: return
        val cpuTime = SystemClock.currentThreadTimeMillis() - cpuTimeStart
        // Wall time not spent on CPU: for example, 700 ms elapsed with 100 ms of CPU gives 600 ms,
        // which exceeds 500 and triggers a report.
        val blockTimeMs = Clocks.elapsedMillis() - realTimeStart - cpuTime
        val blockTimeThresholdMs = slowThresholdMs
        if (waitTimeMs > slowThresholdMs || blockTimeMs > blockTimeThresholdMs || cpuTime > blockTimeThresholdMs) {
            val threadName = Thread.currentThread().name
            val occurredAtMs = Clocks.wallClockMillis()
            // Thread name and timings are captured on the dispatching thread first, so the
            // main-thread callback reports this message's figures.
            Schedulers.runOnMainThread {
                // The report (NeloAnalyticsImpl) reads runTimeMs as the queue delay, waitTimeMs as
                // the blocked time, blockedMs as the threshold and idleMs as the time it happened.
                listener(
                    PlayerEvent2.ThreadActivity(
                        threadName = threadName,
                        runTimeMs = waitTimeMs,
                        waitTimeMs = blockTimeMs.coerceAtLeast(0),
                        cpuTimeMs = cpuTime,
                        blockedMs = blockTimeThresholdMs,
                        idleMs = occurredAtMs,
                    )
                )
            }
        }
    }
}
