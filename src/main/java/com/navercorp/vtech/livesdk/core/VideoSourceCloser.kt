/*
 * Stops a video source only if it is running, then closes it only if it is open.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.source.core.VideoSource

object VideoSourceCloser : (VideoSource) -> Unit {
    override fun invoke(source: VideoSource) {
        if (source.running) {
            source.stop()
        }
        if (source.opened) {
            source.close()
        }
    }
}
