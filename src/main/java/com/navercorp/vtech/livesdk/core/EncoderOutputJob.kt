/*
 * Drains a SurfaceEncoder's codec output on a coroutine until the scope is cancelled or an
 * end-of-stream buffer is seen. Each output buffer and its format go to the encoder's callback on
 * its handler. The coroutine suspends until that delivery resumes it, and only then releases the
 * buffer. A codec-config buffer is delivered only while outputDrained is false, and delivering one
 * sets outputDrained. Every later config buffer is released unseen. The encoder's
 * callbackAndHandler must be set before any output arrives, or the job throws.
 */
package com.navercorp.vtech.livesdk.core

import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.suspendCoroutine

internal class EncoderOutputJob constructor(private val surfaceEncoder: SurfaceEncoder) {

    /**
     * An extension on CoroutineScope, so isActive reflects that scope's cancellation.
     */
    suspend fun CoroutineScope.runOutputJob() {
        Log.d("ASurfaceEncoder", "encoder output job started")

        val bufferInfo = MediaCodec.BufferInfo()
        var endOfStream = false
        // The end-of-stream buffer is still delivered and released, and the loop exits on the next
        // check.
        while (isActive && endOfStream == false) {
            // A zero timeout makes the dequeue return at once instead of blocking.
            val outputBufferId = surfaceEncoder.codec.dequeueOutputBuffer(bufferInfo, 0L)
            when {
                // Any non-negative id is a real buffer index, and negative values are status
                // codes.
                outputBufferId in 0..Int.MAX_VALUE -> {
                    val buffer: ByteBuffer = surfaceEncoder.codec.getOutputBuffer(outputBufferId)?: throw IllegalStateException("")
                    val mediaFormat: MediaFormat = surfaceEncoder.codec.getOutputFormat(outputBufferId)

                    if (MediaCodecBufferUtils.hasFlag(bufferInfo.flags, MediaCodec.BUFFER_FLAG_END_OF_STREAM)) {
                        endOfStream = true
                    }
                    if (MediaCodecBufferUtils.isCodecConfig(bufferInfo)) {
                        if (surfaceEncoder.outputDrained) {
                            surfaceEncoder.codec.releaseOutputBuffer(outputBufferId, false)
                            continue
                        }
                    }

                    val codecBufferInfo = MediaCodecBufferUtils.copyBufferInfo(bufferInfo)
                    val callbackAndHandler = surfaceEncoder.callbackAndHandler
                            ?: throw IllegalStateException("callbackAndHandler == null")
                    val callback = callbackAndHandler.first
                    val handler = callbackAndHandler.second
                    // Wait for the callback to complete before releasing the output buffer.
                    suspendCoroutine<Unit> { continuation ->
                        handler.post(
                                OutputBufferRunnable(
                                        callback,
                                        surfaceEncoder,
                                        buffer,
                                        codecBufferInfo,
                                        mediaFormat,
                                        continuation
                                )
                        )
                    }
                    // Set only after the callback has run for this buffer.
                    surfaceEncoder.hasPendingOutput = true

                    surfaceEncoder.codec.releaseOutputBuffer(outputBufferId, false)
                    if (MediaCodecBufferUtils.isCodecConfig(bufferInfo)) {
                        surfaceEncoder.outputDrained = true
                    }
                }
                // With a non-blocking dequeue, this pause keeps the loop from spinning while no
                // output is ready.
                outputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER -> {
                    delay(10L)
                }
                outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    // nothing to do; each buffer's format is read along with it
                }
                else -> {
                    // Any other negative status code ends the job with an exception.
                    throw IllegalStateException("")
                }
            }
        }
    }

}
