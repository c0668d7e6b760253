/*
 * Brings a pair's media source to the running state, opening it first if needed; only the source
 * in the pair is used. CaptureSourceWrapper sources start with the manager's frame rate.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.source.core.MediaSource

internal class StartSourceLambda(
    private val mgr: AVCaptureMgr,
) : (Pair<FilterBlueprint2, MediaSource>) -> Unit {
    override fun invoke(pair: Pair<FilterBlueprint2, MediaSource>) {
        val source = pair.second
        if (!source.opened) {
            source.open()
        }
        if (!source.running) {
            if (source is CaptureSourceWrapper) {
                // Throws NullPointerException if the manager has no videoConfig.
                source.startCapturing(mgr.videoConfig!!.frameRate)
            } else {
                source.start()
            }
        }
    }
}
