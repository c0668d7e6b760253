/*
 * Starts a source only if it is not running. A CaptureSourceWrapper gets the capture manager's
 * frame rate, and videoConfig must already be set or the call throws.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.source.core.VideoSource

internal class StartSourceCallback(private val captureMgr: AVCaptureMgr) : (VideoSource) -> Unit {
    override fun invoke(src: VideoSource) {
        if (!src.running) {
            if (src is CaptureSourceWrapper) {
                src.startCapturing(captureMgr.videoConfig!!.frameRate)
            } else {
                src.start()
            }
        }
    }
}
