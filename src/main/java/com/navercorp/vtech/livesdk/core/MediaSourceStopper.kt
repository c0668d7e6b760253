/*
 * A function object that stops a media source only while it reports running, and leaves a stopped
 * source untouched.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.source.core.MediaSource

object MediaSourceStopper : (MediaSource) -> Unit {
    override fun invoke(mediaSource: MediaSource) {
        if (mediaSource.running) {
            mediaSource.stop()
        }
    }
}
