package com.navercorp.vtech.livesdk.core

/**
 * A source that the capture manager starts at the frame rate of its video config, instead of the
 * source's own rate.
 */
interface CaptureSourceWrapper {
    fun startCapturing(fps: Int)
}
