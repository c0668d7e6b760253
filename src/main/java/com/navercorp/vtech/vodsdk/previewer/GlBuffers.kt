/*
 * Allocates NIO buffers for GL data. floatBuffer converts a float count into bytes, allocates a
 * heap or direct ByteBuffer, sets its byte order, then views it as a FloatBuffer. The defaults are
 * direct and native order.
 */
package com.navercorp.vtech.vodsdk.previewer

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

object GlBuffers {
    private fun allocateBuffer(
        capacity: Int,
        direct: Boolean,
    ): ByteBuffer {
        return if (!direct) {
            ByteBuffer.allocate(capacity)
        } else {
            ByteBuffer.allocateDirect(capacity)
        }
    }

    fun allocateBuffer(
        capacity: Int,
        direct: Boolean,
        order: ByteOrder,
    ): ByteBuffer {
        // order returns the same buffer, and the later float view inherits this order.
        return allocateBuffer(capacity, direct).order(order)
    }

    fun floatBuffer(
        capacity: Int,
        direct: Boolean = true,
        order: ByteOrder = ByteOrder.nativeOrder(),
    ): FloatBuffer {
        return createFloatBuffer(capacity, direct, order)
    }

    private fun createFloatBuffer(
        capacity: Int,
        direct: Boolean,
        byteOrder: ByteOrder,
    ): FloatBuffer {
        // Capacity counts floats, so 8 floats take 32 bytes.
        val byteSize = capacity * java.lang.Float.BYTES
        return allocateBuffer(
            byteSize,
            direct,
            byteOrder,
        ).asFloatBuffer()
    }
}
