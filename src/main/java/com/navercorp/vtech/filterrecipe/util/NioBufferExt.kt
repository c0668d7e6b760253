/*
 * Factories and conversions for java.nio buffers. Typed buffers are views over one ByteBuffer that
 * is direct and in native byte order by default. Primitive arrays are copied in, flipped for
 * reading and, by default, returned read-only. Further helpers copy a whole ByteBuffer, pull out
 * its remaining bytes without moving the position, and slice by absolute offset.
 */
package com.navercorp.vtech.filterrecipe.util

import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.DoubleBuffer
import java.nio.FloatBuffer
import java.nio.IntBuffer
import java.nio.LongBuffer
import java.nio.ShortBuffer

object NioBufferExt {
    /**
     * Built through the private allocate rather than byteBuffer, so it is heap-backed and keeps
     * ByteBuffer's default big-endian order; each typed EMPTY getter makes a fresh view of it on
     * every read.
     */
    val EMPTY_BYTE_BUFFER: ByteBuffer = allocate(0, false)
    val EMPTY_DOUBLE_BUFFER get() = EMPTY_BYTE_BUFFER.asDoubleBuffer()
    val EMPTY_FLOAT_BUFFER get() = EMPTY_BYTE_BUFFER.asFloatBuffer()
    val EMPTY_INT_BUFFER get() = EMPTY_BYTE_BUFFER.asIntBuffer()
    val EMPTY_LONG_BUFFER get() = EMPTY_BYTE_BUFFER.asLongBuffer()
    val EMPTY_SHORT_BUFFER get() = EMPTY_BYTE_BUFFER.asShortBuffer()
}

fun Buffer.isEmpty(): Boolean {
    // Checks limit rather than remaining, so a buffer whose position has reached a nonzero limit
    // still counts as non-empty.
    return limit() == 0
}

fun Buffer.isNotEmpty(): Boolean {
    return !isEmpty()
}

/**
 * Byte sizes are derived from bit widths: Int is 32 / 8 = 4, and Byte is 8 / 8 = 1.
 */
const val SIZE_OF_BYTE = java.lang.Byte.SIZE / java.lang.Byte.SIZE

const val SIZE_OF_SHORT = java.lang.Short.SIZE / java.lang.Byte.SIZE

const val SIZE_OF_INT = java.lang.Integer.SIZE / java.lang.Byte.SIZE

const val SIZE_OF_FLOAT = java.lang.Float.SIZE / java.lang.Byte.SIZE

const val SIZE_OF_DOUBLE = java.lang.Double.SIZE / java.lang.Byte.SIZE

const val SIZE_OF_LONG = java.lang.Long.SIZE / java.lang.Byte.SIZE

/**
 * Chooses only direct or heap storage; byteBuffer applies the byte order afterwards.
 */
private fun allocate(capacity: Int, direct: Boolean): ByteBuffer {
    return if (direct) {
        ByteBuffer.allocateDirect(capacity)
    }
    else {
        ByteBuffer.allocate(capacity)
    }
}

fun byteBuffer(capacity: Int, direct: Boolean = true, order: ByteOrder = ByteOrder.nativeOrder()): ByteBuffer {
    return allocate(capacity, direct).order(order)
}

fun shortBuffer(capacity: Int, direct: Boolean = true, order: ByteOrder = ByteOrder.nativeOrder()): ShortBuffer {
    // capacity counts shorts and is scaled to bytes, so 10 shorts take 20 bytes; the view keeps
    // the byte buffer's order.
    return byteBuffer(SIZE_OF_SHORT * capacity, direct, order).asShortBuffer()
}

fun intBuffer(capacity: Int, direct: Boolean = true, order: ByteOrder = ByteOrder.nativeOrder()): IntBuffer {
    return byteBuffer(SIZE_OF_INT * capacity, direct, order).asIntBuffer()
}

fun floatBuffer(capacity: Int, direct: Boolean = true, order: ByteOrder = ByteOrder.nativeOrder()): FloatBuffer {
    return byteBuffer(SIZE_OF_FLOAT * capacity, direct, order).asFloatBuffer()
}

fun doubleBuffer(capacity: Int, direct: Boolean = true, order: ByteOrder = ByteOrder.nativeOrder()): DoubleBuffer {
    return byteBuffer(SIZE_OF_DOUBLE * capacity, direct, order).asDoubleBuffer()
}

fun longBuffer(capacity: Int, direct: Boolean = true, order: ByteOrder = ByteOrder.nativeOrder()): LongBuffer {
    return byteBuffer(SIZE_OF_LONG * capacity, direct, order).asLongBuffer()
}

/**
 * Returns the remaining bytes as a new array, leaving the buffer's position unchanged.
 */
fun ByteBuffer.remainingArray(): ByteArray {

    if (remaining() == 0) {
        return ByteArray(0)
    }

    // The position is saved because the bulk get advances it by remaining().
    val dup = position()
    val array = ByteArray(remaining())
    get(array)
    position(dup)

    return array
}

/**
 * This method copy the buffer content to new one. The [ByteBuffer] is allowed to be modified.
 */
fun ByteBuffer.copy(): ByteBuffer {

    // Allocates the same kind of storage, direct or heap, at the full capacity rather than just
    // the remaining bytes.
    val newBuffer = if (isDirect) {
        ByteBuffer.allocateDirect(capacity())
    }
    else {
        ByteBuffer.allocate(capacity())
    }.apply {
        order(this@copy.order())
    }

    // A read-only duplicate rewound to 0 copies the bytes from index 0 up to the source's limit
    // without moving the source's own position.
    val readOnlyDup = asReadOnlyBuffer().apply { position(0) }
    newBuffer.put(readOnlyDup)

    // Restores the source's position and limit, so the copy exposes the same readable window.
    return newBuffer.apply {
        position(this@copy.position())
        limit(this@copy.limit())
    }
}

fun ByteBuffer.slice(offset: Int, size: Int): ByteBuffer {

    // offset and size are absolute within the capacity and ignore the current position and limit:
    // with capacity 16 and offset 8, size 8 passes but size 9 throws.
    if (offset < 0) throw IllegalArgumentException("invalid offset : $offset")
    if (offset + size > capacity()) throw IllegalArgumentException("buffer underflow. buffer capacity : ${capacity()}. offset : $offset size : $size")

    // Working on a duplicate leaves this buffer's position and limit untouched; the slice shares
    // content with the source, so writes through the slice show in the source.
    return duplicate().let {
        it.position(offset)
        it.limit(offset + size)

        it.slice()
    }
}

fun ByteArray.toByteBuffer(
        direct: Boolean = true,
        order: ByteOrder = ByteOrder.nativeOrder(),
        readOnly: Boolean = true
): ByteBuffer {
    // put fills the buffer and flip sets the limit to the array length and the position to 0,
    // ready for reading.
    return byteBuffer(size, direct, order).apply {
        put(this@toByteBuffer)
        flip()
    }.run {
        // A read-only view shares content with the filled buffer, but only the view is returned,
        // so callers cannot write through it.
        if (readOnly) {
            asReadOnlyBuffer()
        }
        else {
            this
        }
    }
}

fun ShortArray.toShortBuffer(
        direct: Boolean = true,
        order: ByteOrder = ByteOrder.nativeOrder(),
        readOnly: Boolean = true
): ShortBuffer {
    // Uses the same fill, flip and optional read-only wrapping as toByteBuffer, applied to a short
    // view.
    return shortBuffer(size * SIZE_OF_SHORT, direct, order).apply {
        put(this@toShortBuffer)
        flip()
    }.run {
        if (readOnly) {
            asReadOnlyBuffer()
        }
        else {
            this
        }
    }
}

fun IntArray.toIntBuffer(
        direct: Boolean = true,
        order: ByteOrder = ByteOrder.nativeOrder(),
        readOnly: Boolean = true
): IntBuffer {
    return intBuffer(size * SIZE_OF_INT, direct, order).apply {
        put(this@toIntBuffer)
        flip()
    }.run {
        if (readOnly) {
            asReadOnlyBuffer()
        }
        else {
            this
        }
    }
}

fun LongArray.toLongBuffer(
        direct: Boolean = true,
        order: ByteOrder = ByteOrder.nativeOrder(),
        readOnly: Boolean = true
): LongBuffer {
    return longBuffer(size * SIZE_OF_LONG, direct, order).apply {
        put(this@toLongBuffer)
        flip()
    }.run {
        if (readOnly) {
            asReadOnlyBuffer()
        }
        else {
            this
        }
    }
}

fun FloatArray.toFloatBuffer(
        direct: Boolean = true,
        order: ByteOrder = ByteOrder.nativeOrder(),
        readOnly: Boolean = true
): FloatBuffer {
    return floatBuffer(size * SIZE_OF_FLOAT, direct, order).apply {
        put(this@toFloatBuffer)
        flip()
    }.run {
        if (readOnly) {
            asReadOnlyBuffer()
        }
        else {
            this
        }
    }
}

fun DoubleArray.toDoubleBuffer(
        direct: Boolean = true,
        order: ByteOrder = ByteOrder.nativeOrder(),
        readOnly: Boolean = true
): DoubleBuffer {

    // Uses the same fill, flip and read-only steps, applied to a double view.
    return doubleBuffer(size * SIZE_OF_DOUBLE, direct, order).apply {
        put(this@toDoubleBuffer)
        flip()
    }.run {
        if (readOnly) {
            asReadOnlyBuffer()
        }
        else {
            this
        }
    }
}
