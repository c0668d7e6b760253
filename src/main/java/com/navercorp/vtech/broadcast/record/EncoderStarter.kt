/*
 * Flushes the given video encoder and then starts it, always in that order.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.livesdk.core.VideoEncoderControl

internal object EncoderStarter : (VideoEncoderControl) -> Unit {
    override fun invoke(encoder: VideoEncoderControl) {
        encoder.flush()
        encoder.start()
    }
}
