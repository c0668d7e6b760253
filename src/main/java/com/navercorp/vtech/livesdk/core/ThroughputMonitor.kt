/*
 * Checks on the given handler, at regular intervals, whether a stream's frames arrive as fast as
 * real time, and logs low throughput, recovery, and delay compared with the previous period and
 * with another stream. addFrame collects frames while running. Each tick in evaluateThroughput
 * takes them, joins them with the previous tick's batch, and divides their media duration by the
 * wall time since the tick before last. It then stores this stream's frame-to-clock offset in
 * lastTiming, which the other stream reads through getLastTiming. start resets the state and
 * schedules the first tick; stopAndDrain stops collecting and cancels ticks.
 */
package com.navercorp.vtech.livesdk.core

import android.os.ConditionVariable
import android.os.Handler
import android.os.SystemClock
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.absoluteValue

internal class ThroughputMonitor(
    val tag: String,
    val handler: Handler
) : ThroughputSource {

    var intervalMs = 0L
    var minThroughput = 0f
    var recoveryMargin = 0f
    /**
     * This holds a tracked level, not the last measurement. It only drops, to the measured value
     * minus recoveryMargin, or is reset to minThroughput once a measurement rises above that.
     */
    var currentThroughput = 0f
    var maxDelayMs = 0L
    val token = Any()
    var logCallback: ((LogLevel2, String) -> Unit)? = null
    val frames =
        CopyOnWriteArrayList<FrameInfo2>()
    /**
     * The previous tick's batch, kept so that each measurement spans two intervals.
     */
    var pendingFrames = listOf<FrameInfo2>()
    /**
     * MAX_VALUE makes d0 negative on the first two ticks after start, so those ticks only collect
     * frames.
     */
    var lastTickMs = Long.MAX_VALUE
    var prevTickMs = Long.MAX_VALUE
    val running = AtomicBoolean(false)
    private var lastTiming: FrameDelay? = null
    var otherStream: ThroughputSource? = null

    fun addFrame(frame: FrameInfo2) {
        if (!running.get()) {
            return
        }
        frames += frame
    }

    internal fun evaluateThroughput() {
        // Cancels any other queued tick, so only one chain of ticks runs.
        handler.removeCallbacksAndMessages(token)
        val t0 = SystemClock.uptimeMillis()
        val d0 = t0 - prevTickMs
        prevTickMs = lastTickMs
        lastTickMs = t0
        val retained = pendingFrames
        val snapshot = frames.toList()
        // Only the snapshot's elements are removed, so frames that addFrame adds meanwhile wait
        // for the next tick.
        frames -= snapshot
        pendingFrames = snapshot
        if (d0 < 0) {
            handler.postAt(token, lastTickMs + intervalMs, ::evaluateThroughput)
            return
        }
        val frames = retained + snapshot
        if (frames.isEmpty()) {
            logCallback?.invoke(LogLevel2.ERROR, "[${tag}] throughput error : frame does not exist in this time period. (time : $t0 ms)")
            handler.postAt(token, lastTickMs + intervalMs, ::evaluateThroughput)
            return
        }
        // If any frame is encoded, the duration is the last PTS minus the first, in list order.
        val durationUs = if (frames.find { it is EncodedFrame } != null) {
            // Calculate duration using PTS
            frames.last().ptsUs - frames.first().ptsUs
        } else {
            // Calculate duration from the per-frame durations
            frames.sumOf { it.durationUs }
        }
        // Example: 2,000,000 µs of frames over d0 = 2000 ms gives 1.0, which means real time.
        val throughput = (durationUs).toDouble() / (d0 * 1000)
        logCallback?.invoke(LogLevel2.DEBUG, "[${tag}] throughput : %.2f".format(throughput))
        // Example with the defaults: a reading of 0.8 sets the level to 0.75 and logs an error; a
        // later 0.78 logs nothing; a later 0.95 resets the level to 0.9 and logs recovery.
        if (throughput < currentThroughput) {
            currentThroughput = throughput.toFloat() - recoveryMargin
            logCallback?.invoke(LogLevel2.ERROR, "[${tag}] throughput error : Low throughput. %.2f %s".format(throughput, frames.map { it.ptsUs }))
        }
        if (currentThroughput < minThroughput && throughput > minThroughput) {
            currentThroughput = minThroughput
            logCallback?.invoke(LogLevel2.INFO, "[${tag}] recovered from an error condition. throughput : %.2f".format(throughput))
        }
        // Offset between the wall clock and the last frame's PTS in ms; if it grows, frames are
        // falling behind.
        val currDiff = t0 - (frames.last().ptsUs / 1000L)
        val prevDiff = lastTiming
            ?.takeIf { (t0 - it.reportTimeMs) < intervalMs + 1000 }
        lastTiming = FrameDelay(t0, currDiff)
        if (prevDiff != null) {
            val deltaDiff = currDiff - prevDiff.diffFromSysMs
            if (deltaDiff.absoluteValue > maxDelayMs) {
                logCallback?.invoke(LogLevel2.ERROR, "[${tag}] frame delay (-prev period) : $deltaDiff ms. lastFrame : ${frames.last().ptsUs / 1000L} ms, system : $t0 ms")
            }
        }
        val othersLastTiming = otherStream?.getLastTiming()
            ?.takeIf { (t0 - it.reportTimeMs) < intervalMs + 1000 }
        if (othersLastTiming != null) {
            val otherDeltaDiff = currDiff - othersLastTiming.diffFromSysMs
            // Unlike the check above, this one is one-sided: it fires only when this stream lags
            // the other by more than maxDelayMs.
            if (otherDeltaDiff > maxDelayMs) {
                logCallback?.invoke(LogLevel2.ERROR, "[${tag}] frame delay (-other stream) : $otherDeltaDiff ms. lastFrame : ${frames.last().ptsUs / 1000L} ms, system : $t0 ms. diff : ${currDiff} ms, otherDiff : ${othersLastTiming.diffFromSysMs} ms")
            }
        }
        // The next tick is timed from this tick's start, not from now.
        handler.postAt(token, lastTickMs + intervalMs, ::evaluateThroughput)
    }

    override fun getLastTiming(): FrameDelay? {
        return lastTiming
    }

    /**
     * Starts measuring: a tick every intervalMs compares the media time of the frames added since
     * with the wall time, and this stream's frame delay with other's; findings go to logCallback.
     */
    fun start(
        other: ThroughputSource,
        intervalMs: Long = 1000L,
        minThroughput: Float = 0.9f,
        recoveryMargin: Float = 0.05f,
        maxDelayMs: Long = 1000L,
        logCallback: (LogLevel2, String) -> Unit
    ) {
        this.otherStream = other
        this.intervalMs = intervalMs
        this.minThroughput = minThroughput
        this.recoveryMargin = recoveryMargin
        // Starts at minThroughput, so the first reading below it logs an error.
        this.currentThroughput = minThroughput
        this.maxDelayMs = maxDelayMs
        this.logCallback = logCallback
        lastTickMs = Long.MAX_VALUE
        prevTickMs = Long.MAX_VALUE
        frames.clear()
        pendingFrames = listOf()
        // Only a start while stopped schedules a tick; a start while running just resets the state
        // and parameters.
        if (running.compareAndSet(false, true)) {
            handler.postAt(token, SystemClock.uptimeMillis() + intervalMs, ::evaluateThroughput)
        }
    }

    fun stopAndDrain() {
        running.set(false)
        val sync = ConditionVariable()
        // Runs after any tick in progress and removes the tick that tick reposts; blocking until
        // it runs means no tick is queued on return.
        handler.postAtFrontOfQueue {
            handler.removeCallbacksAndMessages(token)
            sync.open()
        }
        sync.block()
    }
}
