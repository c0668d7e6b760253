package com.navercorp.vtech.livesdk.core

import android.media.MediaCodec
import com.navercorp.vtech.livesdk.core.MediaCodecBufferUtils.hasFlag
import android.util.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Drains the encoder's output and hands every buffer to the callback on its handler.
 */
internal suspend fun ByteBufferEncoder.drainOutput(coroutineScope: CoroutineScope) {
    Log.d("AByteBufferEncoder", "encoder output job started")
    // Re-used for every dequeued buffer.
    val bufferInfo = MediaCodec.BufferInfo()
    // Set when an end-of-stream buffer arrives. That buffer is still delivered before the loop
    // ends.
    var eos = false
    // Drain the output right now if possible.
    while (coroutineScope.isActive && !eos) {
        // A timeout of 0 keeps the dequeue non-blocking. Waiting happens in delay below, so the
        // coroutine stays cancellable.
        val index = codec.dequeueOutputBuffer(bufferInfo, 0L)
        if (index >= 0 && index <= Integer.MAX_VALUE) {
            // Found a buffer to drain.
            val outputBuffer = codec.getOutputBuffer(index) ?: throw IllegalStateException("".toString())
            val outputFormat = codec.getOutputFormat(index)
            val isEOS = hasFlag(bufferInfo.flags, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            if (isEOS) {
                eos = true
            }
            // Codec config is forwarded only once. After the first one sets pending, later config
            // buffers are released unsent.
            if (bufferInfo.isCodecConfig() && pending) {
                // We already sent codec config data.
                codec.releaseOutputBuffer(index, false)
                continue
            }
            // The callback gets its own copy, as bufferInfo is re-used.
            val info = bufferInfo.copyBufferInfo()
            // Notify encoded data to listener.
            val (listener, handler) = callbackAndHandler?.let {
                it
            }?: throw IllegalStateException("callbackAndHandler == null".toString())

            // Suspends until the listener has run on the handler thread. Without this, the buffer
            // could be released while the listener still reads it.
            suspendCoroutine<Unit> { continuation ->
                // Invoke callback method.
                handler.post {
                    listener.onOutputBufferAvailable(
                        this@drainOutput,
                        outputBuffer,
                        info,
                        outputFormat
                    )

                    continuation.resume(Unit)
                }
            }

            // Release buffer.
            codec.releaseOutputBuffer(index, false)
            // Check if this is one-time codec config.
            if (bufferInfo.isCodecConfig()) {
                pending = true
            }
        } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // wait
            delay(10)
        } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // ignored
        } else {
            throw IllegalStateException("".toString())
        }
    }

}
