/*
 * Turns a track format into a header frame for the reorderer. It builds a format with the
 * configured frame rate and enqueues it as a FormatFrame without a presentation time.
 */
package com.navercorp.vtech.livesdk.core

import android.media.MediaFormat
import android.util.Log
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class HeaderFrameReorder(
    private val captureMgr: AVCaptureMgr,
    private val trackFormat: MediaFormat,
    private val isKeyFrame: Boolean,
    private val isConfigFrame: Boolean
) : (FrameReorderer<EmptyBase>) -> Unit {
    override fun invoke(reorder: FrameReorderer<EmptyBase>) {
        // Any failure, including one from building the format, is logged at info level and the
        // header frame is dropped instead of rethrown.
        runCatching {
            val mediaFormat =
                captureMgr.createVideoTrackFormatWithConfiguredFrameRate(trackFormat)
            reorder.enqueueWithoutPts(
                captureMgr.audioStreamKey,
                FormatFrame(isKeyFrame, isConfigFrame, mediaFormat)
            )
        }.onFailure {
            Log.i("AVCaptureMgr", "This header frame is ignored. ${it.message}")
        }
    }
}
