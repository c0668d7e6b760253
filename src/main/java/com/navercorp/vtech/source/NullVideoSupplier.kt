/*
 * Produces black video frames at a fixed rate on its own handler thread. Each frame is drawn into
 * the surface of a GLMemoryReader, and the resulting GLMemory is passed to the callback with its
 * timestamp. start schedules doFrame, which then reschedules itself. stop removes pending frames
 * from within the handler thread and blocks until that is done. release quits the looper and frees
 * the surface and the reader, so it belongs after stop.
 */
package com.navercorp.vtech.source

import android.graphics.Color
import android.os.ConditionVariable
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Size
import com.navercorp.vtech.opengl.GLMemory
import com.navercorp.vtech.opengl.GLMemoryReader

internal class NullVideoSupplier(
    resolution: Size,
    private val callback: (memory: GLMemory, ptsUs: Long) -> Unit
) {

    private val memoryReader = GLMemoryReader.newInstance(resolution.width, resolution.height, 3)

    private val handlerThread = HandlerThread("DummyVideo").also {
        it.start()
    }

    private val handler = Handler(handlerThread.looper)
    private val surface = memoryReader.getSurface()

    private var frameIntervalUs: Long = 0L
    private var skipThresholdUs: Long = 0L
    private var lastPtsUs: Long = 0L

    private val token = Any()

    fun start(fps: Int, skipThresholdUs: Long) {
        // For 30 fps this is 33_333 µs; the integer division truncates.
        this.frameIntervalUs = 1000_000 / fps.toLong()
        this.skipThresholdUs = skipThresholdUs
        this.lastPtsUs = 0L
        // All posts share this token, so stop can cancel whichever frame is pending.
        handler.postDelayed(token, 0) {
            doFrame()
        }
    }

    fun stop() {
        val cv = ConditionVariable()

        // The removal runs on the handler thread, so it cannot interleave with a doFrame already
        // running; cv.block waits for it.
        handler.postDelayed(token, 0) {
            handler.removeCallbacksAndMessages(token)
            cv.open()
        }

        cv.block()
    }

    fun release() {
        handlerThread.looper.quit()
        surface.release()
        memoryReader.close()
    }

    private fun doFrame() {
        // Only the first frame reads the clock. Later frames add the interval, so timestamps stay
        // evenly spaced.
        val ptsUs = if (lastPtsUs == 0L) {
            SystemClock.uptimeMillis() * 1000
        } else {
            lastPtsUs + frameIntervalUs
        }

        // Frames that are already too late are skipped, but the timeline still advances
        if (ptsUs + skipThresholdUs >= SystemClock.uptimeMillis() * 1000) {
            val canvas = surface.lockCanvas(null)
            canvas.drawColor(Color.BLACK)
            surface.unlockCanvasAndPost(canvas)

            // A null from acquireLatestGLMemory throws at !!, and runCatching swallows it, so that
            // frame produces no callback.
            runCatching {
                memoryReader.acquireLatestGLMemory()!!
            }.onSuccess { memory ->
                callback(memory, ptsUs)
            }
        }

        lastPtsUs = ptsUs
        // Next frame is scheduled at its presentation time on the uptime clock
        handler.postAtTime(
            { doFrame() }, token, (ptsUs + frameIntervalUs)
                .div(1000L)
        )
    }
}
