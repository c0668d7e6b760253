/*
 * Stateless function object that releases the given ByteBufferEncoder when invoked.
 */
package com.navercorp.vtech.livesdk.core

object FilterReleaser : (ByteBufferEncoder) -> Unit {
    override fun invoke(encoder: ByteBufferEncoder) {
        encoder.release()
    }
}
