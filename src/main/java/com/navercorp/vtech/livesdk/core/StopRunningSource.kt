/*
 * Stops a video source only when it reports running, so calling this on a stopped source does
 * nothing.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.source.core.VideoSource

object StopRunningSource : (VideoSource) -> Unit {
    override fun invoke(videoSource: VideoSource) {
        if (videoSource.running) {
            videoSource.stop()
        }
    }
}
