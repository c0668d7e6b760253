/*
 * Supplies direct (off-heap) ByteBuffers of a requested capacity as a function value.
 */
package com.navercorp.vtech.livesdk.core

import java.nio.ByteBuffer

internal object ByteBufferAllocator : (Int) -> ByteBuffer {
    override fun invoke(capacity: Int): ByteBuffer {
        return ByteBuffer.allocateDirect(capacity)
    }
}
