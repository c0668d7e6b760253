/*
 * Builds the prism effect from two filters in a chain: a full-strength vfxLookup with lutImage,
 * then vfxColorDodgeBlend.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image

internal class VfxPrismFilter(
        val input: Image,
        val lutImage: Image,
        val portraitBlendImage: Image,
        val landscapeBlendImage: Image) : CompositeFilter {
    override fun outputImage(): Image {
        // Only inputs with width < height take portraitBlendImage. Square inputs take
        // landscapeBlendImage.
        return input.vfxLookup(lutImage, 1.0f).vfxColorDodgeBlend(
                if (input.width < input.height)
                    portraitBlendImage
                else
                    landscapeBlendImage
        )
    }
}

internal fun Image.vfxPrism(
        lutImage: Image,
        portraitBlendImage: Image,
        landscapeBlendImage: Image) =
        VfxPrismFilter(this, lutImage, portraitBlendImage, landscapeBlendImage).outputImage()
