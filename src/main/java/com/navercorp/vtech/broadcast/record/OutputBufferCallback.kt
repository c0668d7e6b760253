/*
 * Binds the session-started and in-muxer flags when constructed. An encoder output callback then
 * needs only a buffer and its BufferInfo to forward all four values to
 * AVCaptureMgr.onOutputBufferAvailable.
 */
package com.navercorp.vtech.broadcast.record

import android.media.MediaCodec
import java.nio.ByteBuffer

internal class OutputBufferCallback(
        private val sessionStarted: Boolean,
        private val manager: AVCaptureMgr,
        private val inMediaUpMuxer: Boolean
) : ((ByteBuffer, MediaCodec.BufferInfo) -> Unit) {
    override fun invoke(buffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) =
            manager.onOutputBufferAvailable(
                    sessionStarted,
                    inMediaUpMuxer,
                    buffer,
                    bufferInfo
            )
}
