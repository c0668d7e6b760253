/*
 * Builds NIO buffers with a chosen heap or direct backing and byte order, copies and slices byte
 * buffers, reads their remaining bytes, and turns primitive arrays into buffers. The typed
 * factories size a byte buffer as element count times the width constants and return a typed view
 * of it. The array converters fill such a buffer, rewind it to position 0 and by default hand back
 * a read-only view.
 */
package com.navercorp.vtech.ktlib

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.DoubleBuffer
import java.nio.FloatBuffer
import java.nio.IntBuffer
import java.nio.LongBuffer
import java.nio.ShortBuffer

fun byteBuffer(capacity: Int, direct: Boolean = true, order: ByteOrder = ByteOrder.nativeOrder()) =
    (if (direct) ByteBuffer.allocateDirect(capacity) else ByteBuffer.allocate(capacity)).order(order)

/**
 * Allocates a buffer of the same kind and capacity, copies the source bytes from index 0 up to the
 * source limit, then restores the source's position and limit on the copy.
 */
fun ByteBuffer.copy(): ByteBuffer {
    val ret = (if (isDirect) ByteBuffer.allocateDirect(capacity()) else ByteBuffer.allocate(capacity())).apply {
        order(this@copy.order())
        // Reading through a read-only view moves only that view's position, so the source position
        // is left unchanged.
        put(this@copy.asReadOnlyBuffer().apply { position(0) })
        position(this@copy.position())
        limit(this@copy.limit())
    }
    return ret
}

/**
 * Capacity counts elements, not bytes: for example, doubleBuffer(3) allocates 3 * 8 = 24 bytes.
 */
fun doubleBuffer(capacity: Int, direct: Boolean = true, order: ByteOrder = ByteOrder.nativeOrder()) =
    byteBuffer(capacity * SIZE_OF_DOUBLE, direct, order).asDoubleBuffer()

fun floatBuffer(capacity: Int, direct: Boolean = true, order: ByteOrder = ByteOrder.nativeOrder()) =
    byteBuffer(capacity * SIZE_OF_FLOAT, direct, order).asFloatBuffer()

fun intBuffer(capacity: Int, direct: Boolean = true, order: ByteOrder = ByteOrder.nativeOrder()) =
    byteBuffer(capacity * SIZE_OF_INT, direct, order).asIntBuffer()

fun longBuffer(capacity: Int, direct: Boolean = true, order: ByteOrder = ByteOrder.nativeOrder()) =
    byteBuffer(capacity * SIZE_OF_LONG, direct, order).asLongBuffer()


/**
 * Copies the bytes between position and limit without consuming them. For example, position 2 and
 * limit 6 give a 4-byte array, and the position stays at 2.
 */
fun ByteBuffer.remainingArray(): ByteArray {
    val remaining = remaining()
    val ret =  when (remaining) {
        0 -> ByteArray(0)
        else -> {
            val pos = position()
            ByteArray(remaining).apply {
                get(this)
                position(pos)
            }
        }
    }
    return ret
}

fun shortBuffer(capacity: Int, direct: Boolean = true, order: ByteOrder = ByteOrder.nativeOrder()) =
    byteBuffer(capacity * SIZE_OF_SHORT, direct, order).asShortBuffer()

/**
 * Returns a view of size bytes starting at offset, with offset + size required to be at most
 * capacity. It works on a duplicate, so the source position and limit stay as they were. For
 * example, offset 4 and size 8 on a 16-byte buffer map view index 0 to source index 4.
 */
fun ByteBuffer.slice(offset : Int, size : Int) : ByteBuffer{
    require(offset >= 0) { "invalid offset : $offset" }

    if(offset + size > capacity()){
        require(false) {"buffer underflow. buffer capacity : ${capacity()}. offset : $offset size : $size"}
    }

    return duplicate().run {
        position(offset)
        limit(offset + size)
        slice()
    }
}

/**
 * Rewinding after the put leaves the whole array readable from the start. The read-only result
 * shares its content with the filled buffer.
 */
fun ByteArray.toByteBuffer(
    direct: Boolean = true,
    order: ByteOrder = ByteOrder.nativeOrder(),
    readOnly: Boolean = true
) = byteBuffer(size, direct, order).apply {
    put(this@toByteBuffer)
    position(0)
}.run {
    if (readOnly) asReadOnlyBuffer()
    else this
}

/**
 * Follows the same fill, rewind and optional read-only steps as toByteBuffer, on a double view.
 */
fun DoubleArray.toDoubleBuffer(direct: Boolean = true, order: ByteOrder = ByteOrder.nativeOrder(), readOnly: Boolean = true) = doubleBuffer(size, direct, order).apply {
    put(this@toDoubleBuffer)
    position(0)
}.run{
    if(readOnly) asReadOnlyBuffer()
    else this
}

fun FloatArray.toFloatBuffer(direct: Boolean = true, order: ByteOrder = ByteOrder.nativeOrder(), readOnly: Boolean = true) = floatBuffer(size, direct, order).apply {
    put(this@toFloatBuffer)
    position(0)
}.run{
    if(readOnly) asReadOnlyBuffer()
    else this
}

fun IntArray.toIntBuffer(direct: Boolean = true, order: ByteOrder = ByteOrder.nativeOrder(), readOnly: Boolean = true) = intBuffer(size, direct, order).apply {
    put(this@toIntBuffer)
    position(0)
}.run{
    if(readOnly) asReadOnlyBuffer()
    else this
}

fun LongArray.toLongBuffer(direct: Boolean = true, order: ByteOrder = ByteOrder.nativeOrder(), readOnly: Boolean = true) = longBuffer(size, direct, order).apply {
    put(this@toLongBuffer)
    position(0)
}.run{
    if(readOnly) asReadOnlyBuffer()
    else this
}

fun ShortArray.toShortBuffer(direct: Boolean = true, order: ByteOrder = ByteOrder.nativeOrder(), readOnly: Boolean = true) = shortBuffer(size, direct, order).apply {
    put(this@toShortBuffer)
    position(0)
}.run{
    if(readOnly) asReadOnlyBuffer()
    else this
}

/**
 * Byte widths of each primitive, used to turn element counts into byte capacities.
 */
const val SIZE_OF_BYTE = 1
const val SIZE_OF_SHORT = 2
const val SIZE_OF_INT = 4
const val SIZE_OF_LONG = 8
const val SIZE_OF_FLOAT = 4
const val SIZE_OF_DOUBLE = 8
