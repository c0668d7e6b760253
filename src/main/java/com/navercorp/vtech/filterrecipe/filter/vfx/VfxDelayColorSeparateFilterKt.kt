/*
 * Builds a VfxDelayColorSeparateFilter from the receiver and returns its composed image, so
 * callers never handle the filter object. There is no intensity argument because the lookup always
 * runs at full strength.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import androidx.annotation.ColorInt
import com.navercorp.vtech.filterrecipe.core.Image

fun Image.vfxDelayColorSeparate(
    lutImage: Image,
    @ColorInt
    activeFirstDelayRgb: Int,
    @ColorInt
    activeSecondDelayRgb: Int,
    rendererContext: VfxDelayRgbSeparateFilterRendererContext
): Image {
    return VfxDelayColorSeparateFilter(
        this,
        lutImage,
        activeFirstDelayRgb,
        activeSecondDelayRgb,
        rendererContext
    ).outputImage()
}
