/*
 * Composite filter that builds no renderer itself. outputImage runs the input through vfxLookup
 * with lutImage at strength 1.0 and feeds that result into VfxScaleFilterPrivate, which blends it
 * with blendImage.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image

class VfxScaleFilter(val input: Image, val lutImage: Image, val blendImage: Image, val opacity: Float) : CompositeFilter {

    override fun outputImage(): Image {
        return VfxScaleFilterPrivate(input = input.vfxLookup(lutImage, 1.0f), blendImage = blendImage, opacity = opacity)
    }
}
