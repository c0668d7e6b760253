/*
 * Enqueues one encoded video frame into a frame reorderer, tagged with its stream id and its file
 * and network output flags. Every field is fixed at construction, so each instance carries one
 * frame. A failure is not rethrown: it is logged with code 9003 and handed to
 * RunningErrorDispatcher through the error listener.
 */
package com.navercorp.vtech.broadcast.record

import android.media.MediaCodec
import com.navercorp.vtech.ktlib.ifPresent
import com.navercorp.vtech.livesdk.core.DataFrame
import com.navercorp.vtech.livesdk.core.EmptyBase
import com.navercorp.vtech.livesdk.core.FrameReorderer
import java.nio.ByteBuffer

internal class VideoFrameReorderWriter(
    private val streamId: String,
    private val bufferInfo: MediaCodec.BufferInfo,
    private val captureMgr: AVCaptureMgr,
    private val hasFileOut: Boolean,
    private val hasNetworkOut: Boolean,
    private val buffer: ByteBuffer,
    private val frameInfo: MediaCodec.BufferInfo
) : (FrameReorderer<EmptyBase>) -> Unit {
    override fun invoke(reorder: FrameReorderer<EmptyBase>) {
        runCatching {
            // The timestamp is presentationTimeUs minus elapsedMillis, so values of 5000000 and
            // 2000 give 4998000.
            reorder.enqueueFrame(
                streamId,
                bufferInfo.presentationTimeUs - captureMgr.elapsedMillis,
                DataFrame(hasFileOut, hasNetworkOut, buffer, frameInfo)
            )
        }.onFailure { throwable ->
            captureMgr.nelog(9003, "add video frame. error : $throwable")
            captureMgr.errorListener.ifPresent(RunningErrorDispatcher(captureMgr, throwable))
        }
    }
}
