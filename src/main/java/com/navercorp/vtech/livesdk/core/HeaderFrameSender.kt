/*
 * Function object that queues a format header frame, without a timestamp, under the audio stream's
 * name.
 */
package com.navercorp.vtech.livesdk.core

import android.media.MediaFormat
import android.util.Log
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class HeaderFrameSender(
    private val captureMgr: AVCaptureMgr,
    private val hasFileOut: Boolean,
    private val hasNetworkOut: Boolean,
    private val mediaFormat: MediaFormat,
) : (FrameReorderer<FormatFrame>) -> Unit {

    override fun invoke(reorder: FrameReorderer<FormatFrame>) {
        // Any failure from queueing is logged and swallowed, so a rejected header is dropped
        // without stopping the caller.
        runCatching {
            reorder.enqueueWithoutPts(
                captureMgr.audioStreamName, FormatFrame(
                    hasFileOut, hasNetworkOut, mediaFormat
                )
            )
        }.onFailure {
            Log.i("AVCaptureMgr", "This header frame is ignored. ${it.message}")
        }
    }
}
