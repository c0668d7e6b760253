package com.navercorp.vtech.filterrecipe.util

import java.nio.ByteBuffer

object NioBufferExt {
    val EMPTY_BYTE_BUFFER: ByteBuffer = allocate(0, false)
    /**
     * Each read creates a new zero-capacity view over EMPTY_BYTE_BUFFER rather than caching one.
     */
    val EMPTY_DOUBLE_BUFFER get() = EMPTY_BYTE_BUFFER.asDoubleBuffer()
    val EMPTY_FLOAT_BUFFER get() = EMPTY_BYTE_BUFFER.asFloatBuffer()
    val EMPTY_INT_BUFFER get() = EMPTY_BYTE_BUFFER.asIntBuffer()
    val EMPTY_LONG_BUFFER get() = EMPTY_BYTE_BUFFER.asLongBuffer()
    val EMPTY_SHORT_BUFFER get() = EMPTY_BYTE_BUFFER.asShortBuffer()
}
