/*
 * Renders each pooled texture through the owning pipeline, using the texture's timestamp and the
 * EglSurface fixed at construction.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.opengl.EglSurface

internal class TextureFrameAction constructor(
    val owner: VideoEncoderPipeline,
    val surface: EglSurface
) : (VideoEncoderPipeline.PooledTexture) -> Unit {
    override fun invoke(texture: VideoEncoderPipeline.PooledTexture) {
        owner.renderFrame(
            texture = texture.rTexture,
            timestamp = texture.timestamp,
            surface = surface
        )
    }
}
