package com.navercorp.vtech.livesdk.core

import java.nio.ByteBuffer
import java.util.ArrayDeque

/**
 * A pool of at most maxCount direct byte buffers. A buffer is taken with acquire (or obtain) and
 * handed back with recycle (or release(buffer)); when every buffer is out, the pool is not
 * available. After release() (or free()) the pool hands out nothing more and keeps no buffers.
 */
class BufferPool(private val maxCount: Int) {

    class State {
        @Volatile
        var released = false
            internal set
    }

    val state = State()

    private val lock = Any()
    private val idle = ArrayDeque<ByteBuffer>()
    private var outstanding = 0

    val isReady: Boolean
        get() = isAvailable()

    fun isAvailable(): Boolean = synchronized(lock) { !state.released && outstanding < maxCount }

    fun hasAvailableBuffer(): Boolean = isAvailable()

    /**
     * Returns a cleared buffer of at least size bytes, reusing an idle one when it is big enough.
     */
    fun acquire(size: Int): ByteBuffer = synchronized(lock) {
        check(!state.released) { "BufferPool has been released" }
        check(outstanding < maxCount) { "no available buffer" }
        val reused = idle.firstOrNull { it.capacity() >= size }
        val buffer = if (reused != null) {
            idle.remove(reused)
            reused
        } else {
            if (idle.size + outstanding >= maxCount && idle.isNotEmpty()) idle.removeFirst()
            ByteBuffer.allocateDirect(size)
        }
        outstanding++
        buffer.clear()
        buffer
    }

    fun obtain(size: Int): ByteBuffer = acquire(size)

    fun recycle(buffer: ByteBuffer) = synchronized(lock) {
        if (outstanding > 0) outstanding--
        if (!state.released) idle.addLast(buffer)
    }

    fun release(buffer: ByteBuffer) = recycle(buffer)

    /**
     * Forgets the buffers handed out so far, keeping the pool usable.
     */
    fun reset() = synchronized(lock) {
        outstanding = 0
        idle.clear()
    }

    fun release() = synchronized(lock) {
        state.released = true
        outstanding = 0
        idle.clear()
    }

    fun free() = release()
}
