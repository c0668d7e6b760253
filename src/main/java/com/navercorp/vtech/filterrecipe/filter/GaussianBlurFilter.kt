package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image

/**
 * 가우시안 필터
 */
class GaussianBlurFilter(val input: Image, private val sigma: Double) : CompositeFilter {
    /**
     * A 2D Gaussian is done as a horizontal pass followed by a vertical pass over its output, with
     * the same sigma in both. Per pixel this costs about 2n taps instead of n².
     */
    override fun outputImage(): Image {
        val hFilter = Gaussian1dBlurFilter(
            input = input,
            direction = Gaussian1dBlurFilter.Direction.HORIZONTAL,
            sigma = sigma
        )
        val vFilter = Gaussian1dBlurFilter(
            input = hFilter,
            direction = Gaussian1dBlurFilter.Direction.VERTICAL,
            sigma = sigma
        )
        return vFilter
    }
}
