/*
 * Produces a segmentation mask image from a face-detection result. On first use it creates a
 * texture at the renderer's width and height and stores it in the descriptor's shared renderer
 * context. Each later pass copies the detector's mask texture into that texture and binds it as
 * sampler 0. It also sets `needNegative`, so the shader outputs either the mask itself or one
 * minus it.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.copyTexture
import com.navercorp.vtech.filterrecipe.core.height
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.Texture
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform1i
import com.navercorp.vtech.filterrecipe.core.width
import com.navercorp.vtech.filterrecipe.facedetection.Segmentation

internal class SegmentationMaskFilterRenderer(override val descriptor: SegmentationMaskFilter) :
    OneInputFilterRenderer<SegmentationMaskFilter>() {
    override fun onProcess(): FilterRecipeDSL =
        FilterRecipeDSL {
            // The mask texture is created only on the first initialization, at the renderer's size
            // at that moment. Every later pass reuses the same texture through the shared context.
            with(context) { initializeIfNeeded(this@FilterRecipeDSL) {
                context.segmentationMask = Texture.create(
                    this@SegmentationMaskFilterRenderer.width,
                    this@SegmentationMaskFilterRenderer.height,
                )
            } }

            // Once released, the context has destroyed `segmentationMask`, so the pass stops
            // before copying into or sampling it.
            if (context.isReleased) {
                return@FilterRecipeDSL
            }

            val segmentation = with(descriptor.detectionResult) { segmentation }

            copyTexture(segmentation.textureId, context.segmentationMask)
            samplerSettings["inputImageTexture"] =
                Sampler(0, texture = context.segmentationMask.id)
            // With `TARGET1_BACKGROUND0` the shader subtracts the whole texel from `vec4(1.0)`.
            // For example, a texel (0.8, 0.8, 0.8, 1.0) becomes (0.2, 0.2, 0.2, 0.0), so alpha is
            // inverted too.
            uniformSettings["needNegative"] =
                Uniform1i(if (segmentation.maskFormat == Segmentation.MaskFormat.TARGET1_BACKGROUND0) 1 else 0)
        }

    override val fragmentShader: String =
        """
    varying highp vec2 textureCoordinate;
    
    uniform sampler2D inputImageTexture;
    uniform lowp int needNegative;
    
    void main()
    {
        if (needNegative == 1)
        {
            gl_FragColor = vec4(1.0) - texture2D(inputImageTexture, textureCoordinate);
        }
        else
        {
            gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
        }
    }
"""

    /**
     * This is read from the descriptor on every access, so the texture's lifetime belongs to the
     * context object passed into the filter.
     */
    val context get() = descriptor.rendererContext
}
