package com.navercorp.vtech.livesdk.core

/**
 * Drops a buffered texture whose session was stopped; it is not drawn.
 */
internal object DiscardedTextureDrop : (VideoEncoderPipeline.PooledTexture) -> Unit {
    override fun invoke(texture: VideoEncoderPipeline.PooledTexture) {
        texture.timestamp = -1L
    }
}

/**
 * Drops a buffered texture whose frame the encoder has already output.
 */
internal object ConsumedTextureDrop : (VideoEncoderPipeline.PooledTexture) -> Unit {
    override fun invoke(texture: VideoEncoderPipeline.PooledTexture) {
        texture.timestamp = -1L
    }
}

/**
 * Goes on drawing the buffered textures until none or no surface is left.
 */
internal class RenderPendingTextures(
    private val pipeline: VideoEncoderPipeline,
    private val onNoSurface: () -> Unit,
    private val onNoTexture: () -> Unit
) : () -> Unit {
    override fun invoke() = pipeline.renderPendingTextures(onNoSurface, onNoTexture)
}

/**
 * On the GL thread, takes the restarted encoder's new input surface as the window surface and the
 * encoder as the active one, unless the pipeline was stopped in the meantime.
 */
internal class AttachRestartedEncoder(
    private val pipeline: VideoEncoderPipeline,
    private val surface: android.view.Surface,
    private val encoder: VideoEncoder
) : () -> Unit {
    override fun invoke() {
        if (pipeline.stopped) return
        pipeline.createWindowSurface(surface)
        pipeline.activeEncoder = arrow.core.Some(encoder)
    }
}
