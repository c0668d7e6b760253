/*
 * Renders a VideoSource by returning a FilterRecipeDSL block that first initializes the source's
 * renderer context if needed and then copies its latest decoded frame into the target texture.
 * Creation and update build the same block, so each frame repeats the initialization check before
 * the copy.
 */
package com.navercorp.vtech.filterrecipe.videosource

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.SourceRenderer
import com.navercorp.vtech.filterrecipe.core.copyTexture
import com.navercorp.vtech.filterrecipe.core.renderer.Texture

import glm_.mat4x4.Mat4

internal class VideoSourceRenderer(override val descriptor: VideoSource) :
    SourceRenderer<VideoSource> {

    /**
     * Read through the descriptor on every access rather than stored, so the renderer always uses
     * the source's current context.
     */
    private val context: VideoSourceRendererContext
        get() = descriptor.rendererContext

    private fun onCreateAndUpdate(texture: Texture): FilterRecipeDSL {
        return FilterRecipeDSL {
            with(context) {
                // The lambda passes initialize as the action, and initializeIfNeeded decides
                // whether it runs within this DSL scope.
                initializeIfNeeded(this@FilterRecipeDSL) { initialize() }
            }

            // A released context is skipped, so no frame is consumed and nothing is copied.
            if (!context.isReleased) {
                val data = context.consume()
                // The frame's transform matrix is applied while copying from its texture id into
                // the target.
                copyTexture(
                    data.textureId,
                    texture,
                    Mat4(data.transformMatrix),
                    true
                )
            }
        }
    }

    override fun onCreate(texture: Texture): FilterRecipeDSL {
        return onCreateAndUpdate(texture)
    }

    override fun onUpdate(texture: Texture): FilterRecipeDSL {
        return onCreateAndUpdate(texture)
    }
}
