/*
 * Deferred action that makes the given VideoEncoder the pipeline's active encoder by storing it as
 * Some.
 */
package com.navercorp.vtech.livesdk.core

import arrow.core.Some

class SetOutputSurfaceAction(
    private val owner: VideoEncoderPipeline,
    private val inputCallback: VideoEncoder
) : () -> Unit {
    override fun invoke() {
        owner.activeEncoder = Some(inputCallback)
    }
}
