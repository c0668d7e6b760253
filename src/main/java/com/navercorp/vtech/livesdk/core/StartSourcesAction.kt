/*
 * Brings a media source to the running state, opening it first when needed and skipping any step
 * already done.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.source.core.MediaSource

class StartSourcesAction(private val manager: AVCaptureMgr): (MediaSource) -> Unit {
    override fun invoke(source: MediaSource) { source.run {
        if (!opened) open()
        // Capture wrappers start with the manager's frame rate, so videoConfig must already be
        // set.
        if (!running) when (this) {
            is CaptureSourceWrapper -> startCapturing(manager.videoConfig!!.frameRate)
            else -> start()
        }
    }}
}
