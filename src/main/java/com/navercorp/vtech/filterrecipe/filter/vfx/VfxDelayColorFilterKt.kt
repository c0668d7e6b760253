/*
 * Builds a VfxDelayColorFilter and returns its composed output, so callers get an image rather
 * than the filter. Intensity defaults to full strength.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import androidx.annotation.ColorInt
import com.navercorp.vtech.filterrecipe.core.Image

fun Image.vfxDelayColor(
    lutImage: Image,
    @ColorInt
    activeDelayRgb: Int,
    rendererContext: VfxDelayRgbFilterRendererContext,
    intensity: Float = 1F
): Image {
    return VfxDelayColorFilter(
        this,
        lutImage,
        activeDelayRgb,
        rendererContext,
        intensity
    ).outputImage()
}
