/*
 * Composes a VHS look from other filters: random noise, then a red delayed-color pass using
 * lutImage and the shared renderer context. An orientation-dependent overlay, scan lines and a
 * wave distortion follow.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import android.graphics.Color
import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.filter.alphaBlend

class VfxVhsFilter(
    val input: Image,
    val lutImage: Image,
    val portraitBlendImage: Image,
    val landscapeBlendImage: Image,
    val rendererContext: VfxDelayRgbFilterRendererContext
) : CompositeFilter {

    override fun outputImage(): Image {
        // Each step filters the previous step's output, so order matters; square input (width
        // equal to height) gets landscapeBlendImage.
        return input.vfxRandomNoise(3.0f, 0.05f)
            .vfxDelayColor(lutImage, Color.rgb(255, 0, 0), rendererContext, 0.7f)
            .alphaBlend(
                if (input.width < input.height) portraitBlendImage else landscapeBlendImage,
                1.0f
            )
            .vfxInterlaceScanLine(800f, 0.3f, 0.45f, false)
            .vfxWaveDistortion(
                distortionIntensity1 = 0.8f,
                distortionIntensity2 = 0.1f,
                distortionSpeed = 0.5f,
                scrollSpeed = 0.0f,
                waveIntensity = 0.0f
            )
    }
}
