/*
 * Builds a film look as a chain of image operations. A colour lookup at full strength comes first,
 * then screen blends for the light, grain and dust images, and finally vfxMultiplyBlend with a
 * vignette image.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.filter.screenBlend

class VfxFilmFilter(
    val input: Image,
    val lutImage: Image,
    val portraitLightBlendImage: Image,
    val portraitGraintBlendImage: Image,
    val portraitDustBlendImage: Image,
    val portraitVignetteBlendImage: Image,
    val landscapeLightBlendImage: Image,
    val landscapeGraintBlendImage: Image,
    val landscapeDustBlendImage: Image,
    val landscapeVignetteBlendImage: Image
) : CompositeFilter {
    override fun outputImage(): Image {
        // Each layer uses the portrait image only when width is less than height, so a 1280x720 or
        // a square input uses the landscape set.
        return input.vfxLookup(lutImage, 1.0f)
            .screenBlend(if (input.width < input.height) portraitLightBlendImage else landscapeLightBlendImage)
            .screenBlend(if (input.width < input.height) portraitGraintBlendImage else landscapeGraintBlendImage)
            .screenBlend(if (input.width < input.height) portraitDustBlendImage else landscapeDustBlendImage)
            .vfxMultiplyBlend(if (input.width < input.height) portraitVignetteBlendImage else landscapeVignetteBlendImage)
    }
}
