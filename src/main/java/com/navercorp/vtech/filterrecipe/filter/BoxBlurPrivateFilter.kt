package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

/**
 * One pass of a separable box blur along direction; blurSize scales the tap distance.
 */
internal class BoxBlurPrivateFilter(input: Image, val direction: Direction, val blurSize: Float) : OneInputFilter(input) {
    enum class Direction {
        HORIZONTAL,
        VERTICAL
    }

    override fun toRenderer(): OneInputFilterRenderer<BoxBlurPrivateFilter> = BoxBlurPrivateFilterRenderer(this)
}
