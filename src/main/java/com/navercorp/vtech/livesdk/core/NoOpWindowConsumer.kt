/*
 * Shared pooled-texture consumer that ignores the texture it receives.
 */
package com.navercorp.vtech.livesdk.core

object NoOpWindowConsumer : (VideoEncoderPipeline.PooledTexture) -> Unit {

    override fun invoke(p1: VideoEncoderPipeline.PooledTexture) {
        //do nothing
    }
}
