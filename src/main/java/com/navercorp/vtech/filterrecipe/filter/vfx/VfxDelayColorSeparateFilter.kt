/*
 * Composite filter that grades the input through a LUT and then applies the two-color separate
 * delay to the result.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import androidx.annotation.ColorInt
import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image

class VfxDelayColorSeparateFilter(
    val input: Image,
    val lutImage: Image,
    @ColorInt
    val activeFirstDelayRgb: Int,
    @ColorInt
    val activeSecondDelayRgb: Int,
    val rendererContext: VfxDelayRgbSeparateFilterRendererContext
) : CompositeFilter {
    override fun outputImage(): Image {
        // The lookup intensity is fixed at 1, so the LUT always applies at full strength. Unlike
        // VfxDelayColorFilter, this class takes no intensity parameter.
        return input.vfxLookup(lutImage, 1F)
            .vfxDelayRgbSeparate(
                activeFirstDelayRgb = activeFirstDelayRgb,
                activeSecondDelayRgb = activeSecondDelayRgb,
                rendererContext = rendererContext
            )
    }
}
