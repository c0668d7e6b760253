/*
 * Fills a texture with a GIF frame taken from the shared renderer context. Creation and updates
 * follow the same path.
 */
package com.navercorp.vtech.filterrecipe.gifsource

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.SourceRenderer
import com.navercorp.vtech.filterrecipe.core.copyTexture
import com.navercorp.vtech.filterrecipe.core.renderer.Texture

internal class GifSourceRenderer(override val descriptor: GifSource) : SourceRenderer<GifSource> {

    private val context: GifSourceRendererContext
        get() = descriptor.rendererContext

    override fun onCreate(texture: Texture) = onCreateAndUpdate(texture)

    override fun onUpdate(texture: Texture) = onCreateAndUpdate(texture)

    /**
     * Uploads the next GIF frame into [texture], flipping it vertically through a temporary texture if requested.
     */
    private fun onCreateAndUpdate(texture: Texture) = FilterRecipeDSL {
        val filterRecipeContext = this
        // Lets the context set itself up with the recipe context before any frame is taken.
        with(context) { initializeIfNeeded(filterRecipeContext) }

        // A released context is skipped, so the texture keeps its previous content.
        if (context.isReleased.not()) {
            val readyBitmap = context.consume()

            if (descriptor.applyVerticalFlip) {
                // The temporary texture is created once, at the size of the first frame, and is
                // kept in the context for later updates.
                if (context.tempTexture == null) {
                    context.tempTexture =
                        Texture.create(readyBitmap.width, readyBitmap.height)
                }

                // The frame is uploaded to the temporary texture and then copied into the target
                // with a vertical flip, so the bitmap never goes straight into the target.
                context.tempTexture!!.updateTextureSubImage(readyBitmap)
                context.tempTexture!!.also { tempTexture ->
                    filterRecipeContext.copyTexture(
                        srcTextureId = tempTexture.id,
                        dstTexture = texture,
                        vFlip = true
                    )
                }
            } else {
                texture.updateTextureSubImage(readyBitmap)
            }
        }
    }
}
