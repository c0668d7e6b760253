/*
 * A texture consumer that ignores every PooledTexture it is given.
 */
package com.navercorp.vtech.livesdk.core

object NoOpConsumer : Function1<VideoEncoderPipeline.PooledTexture, Unit> {
    override fun invoke(texture: VideoEncoderPipeline.PooledTexture) {}
}
