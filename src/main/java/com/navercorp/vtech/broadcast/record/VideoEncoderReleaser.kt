/*
 * Singleton function object that calls release() on the VideoEncoderControl it receives.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.livesdk.core.VideoEncoderControl

internal object VideoEncoderReleaser : (VideoEncoderControl) -> Unit {
    override fun invoke(control: VideoEncoderControl) = control.release()
}
