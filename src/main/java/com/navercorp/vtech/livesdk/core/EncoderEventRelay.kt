/*
 * Turns encoder events into bitrate requests on the encoder controller, and supplies the frame
 * rate from the capture manager's video configuration.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class EncoderEventRelay(
    private val encoderController: AbpEncoderImpl,
    private val captureMgr: AVCaptureMgr
) : EncoderEventListener {
    override fun getFrameRate(): Int {
        // The !! throws NullPointerException if videoConfig has not been set yet.
        return captureMgr.videoConfig!!.frameRate
    }

    override fun onEncoderEvent(
        event: Int,
        origin: Int,
        value1: Int,
        value2: Int,
        on: Boolean,
        extra: Int,
    ) {
        // Events 1 and 3 choose a sync-frame or deferred request by the on flag, and event 2
        // chooses a now or immediate request; other codes do nothing.
        when(event) {
            1, 3 -> {
                if (on) {
                    encoderController.requestBitrateLiveAtSyncFrame(origin)
                } else {
                    encoderController.requestBitrateDeferredAtFront(origin)
                }
            }
            2 -> {
                if (on) {
                    encoderController.requestBitrateNow(origin)
                } else {
                    encoderController.requestBitrateImmediate(origin)
                }
            }
        }
    }
}
