/*
 * Hands one encoded audio frame to a FrameReorderer. It files the frame under the capture
 * manager's audio stream name, wrapping the flags, buffer and buffer info in a DataFrame. Any
 * exception thrown while building or enqueueing the frame is caught, so it never propagates to
 * whoever invokes the action.
 */
package com.navercorp.vtech.livesdk.core

import android.media.MediaCodec
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.ktlib.copy
import com.navercorp.vtech.ktlib.ifPresent
import java.nio.ByteBuffer

internal class AudioFrameAction constructor(
        val captureMgr: AVCaptureMgr,
        val info: MediaCodec.BufferInfo,
        val isKeyFrame: Boolean,
        val isCodecConfig: Boolean,
        val buffer: ByteBuffer
) : (FrameReorderer<EmptyBase>) -> Unit {
    override fun invoke(reorder: FrameReorderer<EmptyBase>) {
        // On failure the error is logged with code 9003 and wrapped in an ErrorNotifier for the
        // error listener.
        runCatching {
            // The timestamp is presentationTimeUs minus elapsedMillis, so 5000000 and 1000 give
            // 4999000.
            reorder.enqueueFrame(
                    captureMgr.audioStreamName,
                    info.presentationTimeUs - captureMgr.elapsedMillis,
                    DataFrame(
                            isKeyFrame,
                            isCodecConfig,
                            buffer.copy(),
                            MediaCodecBufferUtils.copyBufferInfo(
                                    info
                            )
                    )
            )
        }.onFailure { e ->
            captureMgr.nelog(9003, "add audio frame. error : $e")
            captureMgr.errorListener.ifPresent(ErrorNotifier(captureMgr, e))
        }
    }
}
