/*
 * Byte queue over one growable ByteBuffer: live bytes begin at start and span length bytes,
 * wrapping from the end of storage to offset 0. write appends, writeAt overwrites or extends at a
 * logical offset, and read copies from the head without consuming; only ensureCapacity moves
 * start, resetting it to 0 as it relinearises on growth. Every method ends with storage.clear(),
 * and read and write depend on that full limit on entry.
 */
package com.navercorp.vtech.livesdk.core

import java.nio.ByteBuffer

internal class RingBuffer(capacity: Int = 16384, private val bufferAllocator: (Int) -> ByteBuffer = ByteBufferAllocator) {

    internal var storage = bufferAllocator(capacity)
    internal var start = 0
    var length = 0
        internal set

    // Copies up to maxBytes from the head of the buffer without consuming them.
    fun read(dst: ByteBuffer, maxBytes: Int): Int {
        // Example: with capacity 8, start 6, length 4 and maxBytes 3, newStart is 9, so bytes 6..7
        // are copied first and byte 0 next; start and length stay unchanged.
        val bytesRead = minOf(maxBytes, length)
        if (dst.remaining() < bytesRead) {
            throw IllegalArgumentException("not enough space in dst")
        }
        val newStart = start + bytesRead
        // When newStart reaches or passes capacity, the limit left by the last clear stays at
        // capacity, so the first copy runs to the end of storage.
        if (newStart < storage.capacity()) {
            storage.limit(newStart)
        }
        storage.position(start)
        dst.put(storage)
        if (newStart > storage.capacity()) {
            storage.position(0)
            storage.limit(newStart - storage.capacity())
            dst.put(storage)
        }
        storage.clear()
        return bytesRead
    }

    fun write(src: ByteBuffer, limit: Int = src.remaining()) {
        if (src.remaining() < limit) {
            throw IllegalArgumentException("not enough data in src")
        }

        val newLength = length + limit
        val srcPos = src.position()
        val srcLimit = src.limit()

        ensureCapacity(newLength)

        // This may lie past capacity when the data already wraps; the branches below map it back
        // into storage.
        val targetStart = start + length
        val srcFinalPos = srcPos + limit
        src.limit(srcFinalPos)

        if (targetStart + limit <= storage.capacity()) {
            storage.position(targetStart)
            storage.put(src)
        } else if (targetStart >= storage.capacity()) {
            storage.position(targetStart - storage.capacity())
            storage.put(src)
        } else {
            // Straddling case, e.g. capacity 8, start 5, length 2, limit 4: targetStart 7
            // overflows by 3, so one byte goes to index 7 and three go to 0..2.
            src.limit(srcFinalPos - (targetStart + limit - storage.capacity()))
            storage.position(targetStart)
            storage.put(src)
            src.limit(srcFinalPos)
            storage.clear()
            storage.put(src)
        }
        storage.clear()

        length = newLength
        src.limit(srcLimit)
        src.position(srcFinalPos)
    }

    fun writeAt(src: ByteBuffer, pos: Int, limit: Int = src.remaining()) {
        if (src.remaining() < limit) {
            throw IllegalArgumentException("not enough data in src")
        }

        val end = pos + limit
        val newLength = Math.max(end, length)
        val srcPos = src.position()
        val srcLimit = src.limit()
        ensureCapacity(newLength)

        // Zero-fill the gap between the current end and pos.
        if (pos > length) {
            val deficit = pos - length
            // The recursive call has pos equal to length, so it stops after one level and leaves
            // length at pos before the real write.
            writeAt(ByteBuffer.wrap(ByteArray(deficit)), length)
        }
        val targetStart = start + pos
        val targetEnd = targetStart + limit
        val srcEndPos = srcPos + limit
        src.limit(srcEndPos)

        if (targetEnd <= storage.capacity()) {
            storage.position(targetStart)
            storage.limit(targetEnd)
            storage.put(src)
        } else {
            if (targetStart < storage.capacity()) {
                val limit1 = storage.capacity() - targetStart
                storage.position(targetStart)
                src.limit(srcPos + limit1)
                storage.put(src)
                storage.position(0)
                src.limit(srcEndPos)
            } else {
                storage.position(targetStart - storage.capacity())
            }
            storage.put(src)
        }
        storage.clear()

        length = newLength
        src.limit(srcLimit)
        src.position(srcEndPos)
    }

    // Grows the storage and moves the contents so that they start at offset 0.
    private fun ensureCapacity(require: Int) {
        val currentCapacity = storage.capacity()
        if (currentCapacity < require) {
            // Example: capacity 8, start 6, length 4 and require 12 give a 16-byte buffer; bytes
            // 6..7 and then 0..1 are copied to 0..3.
            val cap = Math.max(currentCapacity * 2, require)
            val buffer = bufferAllocator(cap)
            val end = start + length
            storage.position(start)
            if (end < currentCapacity) {
                storage.limit(end)
            }
            buffer.put(storage)

            if (end > currentCapacity) {
                storage.position(0).limit(end - currentCapacity)
                buffer.put(storage)
            }
            buffer.clear()
            storage = buffer
            start = 0
        }
    }
}
