package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image

/**
 * A box blur of input: a horizontal pass, then a vertical one over its result.
 */
class BoxBlurFilter(val input: Image, val blurSize: Float = 1.0f) : CompositeFilter {
    override fun outputImage(): Image {
        val horizontal = BoxBlurPrivateFilter(input, BoxBlurPrivateFilter.Direction.HORIZONTAL, blurSize)
        return BoxBlurPrivateFilter(horizontal, BoxBlurPrivateFilter.Direction.VERTICAL, blurSize)
    }
}
