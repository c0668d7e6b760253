/*
 * Throttles camera byte arrays to at most fps frames per second. Each accepted frame is copied
 * into a buffer from a two-buffer pool and delivered through the handler, after which the buffer
 * goes back to the pool. bufferPoolLock keeps release from racing with acquire and recycle.
 */
package com.navercorp.vtech.source

import android.os.Handler
import android.util.Size
import com.navercorp.vtech.livesdk.core.BufferPool
import java.nio.ByteBuffer
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class RawBufferSender(
    fps: Int,
    val handler: Handler,
    val cb: (source: CameraVideoSource, buffer: ByteBuffer, size: Size) -> Unit
) {

    private val frameIntervalUs = 1_000_000L / fps
    private var lastPtsUs = 0L
    private val lock = Any()

    private val bufferPoolLock = ReentrantLock()
    private val bufferPool = BufferPool(2)

    fun release() {
        // The lock object is the token for every post, so only this sender's pending deliveries
        // are removed.
        handler.removeCallbacksAndMessages(lock)

        bufferPoolLock.withLock {
            bufferPool.release()
        }
    }

    fun sendIfNeeded(source: CameraVideoSource, ptsUs: Long, buffer: ByteArray, size: Size) {
        // With fps 15 the interval is 66_666 µs, so a frame arriving 40_000 µs after the last sent
        // one is dropped.
        if (ptsUs - lastPtsUs < frameIntervalUs) {
            return
        }

        val bb = bufferPoolLock.withLock {
            // If the pool is released or both buffers are out, the frame is dropped and lastPtsUs
            // stays unchanged.
            if (bufferPool.state.released || !bufferPool.hasAvailableBuffer()) {
                android.util.Log.w("RawBufferSender", "bufferPool.isNotAvailable")
                return
            }
            bufferPool.acquire(buffer.size)
        }

        bb.clear()
        bb.put(buffer)
        bb.position(0)

        lastPtsUs = ptsUs

        handler.postDelayed(lock, 0) {
            cb(source, bb, size)

            // Hand the buffer back unless the pool has been released meanwhile
            bufferPoolLock.withLock {
                if (!bufferPool.state.released) {
                    bufferPool.recycle(bb)
                }
            }
        }
    }
}
