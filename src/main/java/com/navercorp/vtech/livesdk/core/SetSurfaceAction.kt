/*
 * Deferred action that creates the pipeline's window surface from the given Surface. Only after
 * that does it enqueue a second action that makes the encoder active.
 */
package com.navercorp.vtech.livesdk.core

import android.view.Surface

class SetSurfaceAction(
    private val owner: VideoEncoderPipeline,
    private val surface: Surface,
    private val inputCallback: VideoEncoder
) : () -> Unit {
    override fun invoke() {
        owner.createWindowSurface(surface)
        owner.enqueue(EmptyUnitAction, SetOutputSurfaceAction(owner, inputCallback))
    }
}
