/*
 * Creation and each update take the same path. The context is initialized lazily, and the frame is
 * skipped once the context is released. Otherwise the texture the context last produced is copied
 * into the target, using that texture's transform matrix.
 */
package com.navercorp.vtech.filterrecipe.source

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.SourceRenderer
import com.navercorp.vtech.filterrecipe.core.copyTexture
import com.navercorp.vtech.filterrecipe.core.renderer.Texture

import glm_.mat4x4.Mat4

internal class CanvasSourceRenderer(override val descriptor: CanvasSource) :
    SourceRenderer<CanvasSource> {
    private val context: CanvasSourceRendererContext
        get() = descriptor.rendererContext

    private fun onCreateAndUpdate(texture: Texture) = FilterRecipeDSL {
        with(context) {
            initializeIfNeeded(this@FilterRecipeDSL) {
                initialize()
            }
        }

        // After release nothing is copied, so the target keeps whatever it held before.
        if (context.isReleased) {
            return@FilterRecipeDSL
        }

        val consumed = context.consume()

        copyTexture(consumed.textureId, texture, Mat4(consumed.transformMatrix), true)
    }

    override fun onCreate(texture: Texture) = onCreateAndUpdate(texture)

    override fun onUpdate(texture: Texture) = onCreateAndUpdate(texture)
}
