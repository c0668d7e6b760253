/*
 * Gaussian-blurs the input with the given sigma and combines the blurred and original images
 * through maskOverlay, guided by maskImage.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image

class MaskBlurFilter(val input: Image, val maskImage: Image, val sigma: Float) : CompositeFilter {

    override fun outputImage(): Image =
            input.maskOverlay(input.gaussianBlur(sigma.toDouble()), maskImage)
}
