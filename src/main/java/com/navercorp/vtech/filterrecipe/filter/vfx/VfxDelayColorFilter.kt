/*
 * Composite filter that builds its result by chaining two other filters rather than through a
 * renderer of its own.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import androidx.annotation.ColorInt
import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image

class VfxDelayColorFilter(
    val input: Image,
    val lutImage: Image,
    @ColorInt
    val activeDelayRgb: Int,
    val rendererContext: VfxDelayRgbFilterRendererContext,
    val intensity: Float
) : CompositeFilter {
    /**
     * The lookup runs first at the given intensity, so the delay acts on color-graded frames.
     * Delay time and scale stay at the vfxDelayRgb defaults.
     */
    override fun outputImage(): Image {
        return input.vfxLookup(
            lutImage = lutImage,
            intensity = intensity
        ).vfxDelayRgb(
            activeDelayRgb = activeDelayRgb,
            rendererContext = rendererContext
        )
    }
}
