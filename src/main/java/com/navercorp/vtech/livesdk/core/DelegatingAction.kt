/*
 * Zero-argument action that has the pipeline render pending textures using its two stored actions.
 */
package com.navercorp.vtech.livesdk.core

class DelegatingAction(
    private val self: VideoEncoderPipeline,
    private val action1: () -> Unit,
    private val action2: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        self.renderPendingTextures(action1, action2)
    }
}
