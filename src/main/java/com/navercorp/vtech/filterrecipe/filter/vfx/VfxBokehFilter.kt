/*
 * Recolors the input through a lookup image at full strength, then screen-blends an overlay chosen
 * by the input's orientation.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.filter.screenBlend

class VfxBokehFilter(
    val input: Image,
    val lutImage: Image,
    val portraitBlendImage: Image,
    val landscapeBlendImage: Image
) : CompositeFilter {
    override fun outputImage(): Image {
        val bokehLutImage =
            input
                .vfxLookup(lutImage, 1.0f)

        // Only a strictly taller input takes the portrait overlay, so square inputs get the
        // landscape one.
        return bokehLutImage.screenBlend(
            if (input.width < input.height) portraitBlendImage else landscapeBlendImage
        )
    }

}
