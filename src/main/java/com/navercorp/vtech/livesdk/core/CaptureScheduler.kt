/*
 * Re-emits the latest submitted GL frame at a fixed rate, however often frames arrive. Storing,
 * clearing and ticking all run on one single-thread scheduled executor, so the frame fields have a
 * single writer until release. The lifecycle is start from STOPPED, stop from RUNNING or PAUSED,
 * and finally release.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.opengl.GLMemory
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

internal class CaptureScheduler {

    enum class CaptureState {
        STOPPED,
        RUNNING,
        PAUSED,
        RELEASED
    }

    private val executor = Executors.newSingleThreadScheduledExecutor()

    private val pool = GLMemoryPool(1)

    private var currentFrame: RefCountedGLMemory? = null

    private var currentResult: CloseableResource? = null

    /**
     * -1 means no tick has stamped a frame yet, so the next tick uses the stored frame's own
     * timestamp.
     */
    private var nextTimestamp = -1L

    private val state = AtomicReference(CaptureState.STOPPED)

    private var scheduledTask: ScheduledFuture<*>? = null

    fun start(fps: Double, callback: (GLMemory, CloseableResource?) -> Unit) {
        if (state.get() != CaptureState.STOPPED) {
            throw IllegalStateException("invoke start(). current state : ${state.get()}")
        }

        // Blocks until leftover frames are closed on the executor, so no stale frame is emitted.
        executor.submit { clearFrames() }.get()

        // The period is in nanoseconds; for example, 30 fps gives 33,333,333.
        val fixedRate = (1.0e9 / fps).toLong()
        scheduledTask = schedule(fixedRate, callback)
        state.set(CaptureState.RUNNING)
    }

    fun stop() {
        val current = state.get()
        if (current != CaptureState.RUNNING && current != CaptureState.PAUSED) {
            throw IllegalStateException("invoke stop(). current state : ${state.get()}")
        }

        // cancel(false) lets a tick that is already running finish before the queued resetFrames
        // runs.
        scheduledTask?.cancel(false)
        scheduledTask = null
        executor.submit { resetFrames() }.get()
        state.set(CaptureState.STOPPED)
    }

    fun release() {
        state.set(CaptureState.RELEASED)
        executor.shutdown()
        executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS)
        // This runs on the caller only after every queued task has finished.
        clearFrames()
    }

    @JvmOverloads
    fun submitFrame(memory: GLMemory, timestamp: Long, result: CloseableResource? = null) {
        if (state.get() == CaptureState.RELEASED) {
            return
        }
        executor.submit { storeFrame(timestamp, memory, result) }
    }

    private fun clearFrames() {
        currentFrame?.let { runCatching { it.close() } }
        currentFrame = null
        currentResult?.let { runCatching { it.close() } }
        currentResult = null
    }

    private fun resetFrames() {
        clearFrames()
        nextTimestamp = -1
    }

    private fun schedule(fixedRate: Long, callback: (GLMemory, CloseableResource?) -> Unit): ScheduledFuture<*> =
        executor.scheduleAtFixedRate(
            { tickCapture(fixedRate, callback) },
            0, fixedRate, TimeUnit.NANOSECONDS
        )

    private fun tickCapture(fixedRate: Long, callback: (GLMemory, CloseableResource?) -> Unit) {
        val current = currentFrame ?: return
        val timestamp =
            if (nextTimestamp > 0) nextTimestamp + fixedRate else current.timestamp
        nextTimestamp = timestamp

        // Hand out a new reference only while the pool still has a free slot
        val glMemory = pool.run {
            // The counter is decremented first and restored on failure, so it stays unchanged when
            // no slot is free. On success the shared refCount is bumped for the new reference.
            if (available.getAndDecrement() > 0) {
                val clear = IncrementRefCountAction(pool)
                current.refCount.getAndIncrement()
                RefCountedGLMemory(timestamp, current.base, current.refCount, clear)
            } else {
                available.incrementAndGet()
                null
            }
        }
        if (glMemory != null) {
            val result =
                currentResult?.let { refImage ->
                    refImage.refCount.getAndIncrement()
                    CloseableResource(refImage.size, refImage.image, refImage.refCount)
                }
            callback(glMemory, result)
        }
    }

    private fun storeFrame(timestamp: Long, memory: GLMemory, image: CloseableResource?) {
        currentFrame?.let { runCatching { it.close() } }
        // The timestamp is scaled by 1,000, so 5 becomes 5,000, and the stored frame starts with a
        // count of 1.
        currentFrame = RefCountedGLMemory(timestamp * 1_000, memory, AtomicInteger(1), NoOpAction)
        currentResult?.let { runCatching { it.close() } }
        currentResult = image
    }
}
