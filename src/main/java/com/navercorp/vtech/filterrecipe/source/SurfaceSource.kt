/*
 * Makes frames written into a SurfaceSourceRendererContext usable as a source image. The renderer
 * initializes the context on first use. On both create and update, it takes the latest frame and
 * copies it into the target texture with the SurfaceTexture's transform.
 */
package com.navercorp.vtech.filterrecipe.source

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.Source
import com.navercorp.vtech.filterrecipe.core.SourceRenderer
import com.navercorp.vtech.filterrecipe.core.copyTexture
import com.navercorp.vtech.filterrecipe.core.renderer.Texture
import com.navercorp.vtech.filterrecipe.util.generateHashId

import glm_.mat4x4.Mat4

/**
 * The latest frame drawn into a SurfaceSourceRendererContext's inputSurface.
 */
class SurfaceSource(
    val rendererContext: SurfaceSourceRendererContext,
    override val key: Any? = rendererContext.id
) : Source {
    override val width = rendererContext.width
    override val height = rendererContext.height
    override fun toRenderer(): SourceRenderer<SurfaceSource> = SurfaceSourceRenderer(this)
    /**
     * The hash depends only on the context's id, so sources made from one context share it; key
     * defaults to that same id.
     */
    override fun hashId() = generateHashId(rendererContext.id)
}

internal class SurfaceSourceRenderer(override val descriptor: SurfaceSource) : SourceRenderer<SurfaceSource> {
    private val context: SurfaceSourceRendererContext
        get() = descriptor.rendererContext

    private fun onCreateAndUpdate(texture: Texture) = FilterRecipeDSL {
        with(context) {
            initializeIfNeeded(this@FilterRecipeDSL) {
                initialize()
            }
        }

        // A released context leaves the target texture unchanged.
        if (context.isReleased) {
            return@FilterRecipeDSL
        }

        val consumed = context.consume()
        // The 16-float transform from consume is wrapped in a Mat4, so copyTexture samples the
        // frame the way the SurfaceTexture describes it.
        copyTexture(consumed.textureId, texture, Mat4(consumed.transformMatrix), true)
    }

    override fun onCreate(texture: Texture) = onCreateAndUpdate(texture)

    override fun onUpdate(texture: Texture) = onCreateAndUpdate(texture)
}
