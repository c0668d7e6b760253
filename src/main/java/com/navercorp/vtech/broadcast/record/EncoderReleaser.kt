/*
 * Singleton function object that calls release() on each SurfaceEncoder it is given.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.livesdk.core.SurfaceEncoder

internal object EncoderReleaser : (SurfaceEncoder) -> Unit {
    override fun invoke(encoder: SurfaceEncoder) = encoder.release()
}
