/*
 * Singleton function object that calls release() on each Surface passed to it.
 */
package com.navercorp.vtech.broadcast.record

import android.view.Surface

internal object SurfaceReleaser : (Surface) -> Unit {
    override fun invoke(surface: Surface) = surface.release()
}
