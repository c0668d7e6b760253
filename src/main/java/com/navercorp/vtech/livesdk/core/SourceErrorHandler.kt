/*
 * Handles a video source failure by logging it on the capture manager with code 9001, then giving
 * captureMgr.errorListener a PreviewErrorNotifier through ifPresent; the failing source is not
 * used.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.ktlib.ifPresent
import com.navercorp.vtech.source.core.SourceException
import com.navercorp.vtech.source.core.VideoSource

internal class SourceErrorHandler(private val captureMgr: AVCaptureMgr): (VideoSource, SourceException) -> Unit {
    override fun invoke(source: VideoSource, e: SourceException) {
        captureMgr.nelog(9001, e)

        captureMgr.errorListener.ifPresent(
            PreviewErrorNotifier(
                captureMgr,
                e
            )
        )
    }
}
