/*
 * Function object whose only action is flushing the given surface encoder.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.livesdk.core.SurfaceEncoder

internal object LiveSessionStopper : (SurfaceEncoder) -> Unit {
    override fun invoke(it: SurfaceEncoder) {
        it.flush()
    }
}
