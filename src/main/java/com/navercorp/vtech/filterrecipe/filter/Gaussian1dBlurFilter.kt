/*
 * Describes one single-axis Gaussian blur pass over an input image, holding its direction and
 * sigma, and hands rendering to Gaussian1dBlurFilterRenderer.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

internal class Gaussian1dBlurFilter(
    input: Image,
    val direction: Direction,
    val sigma: Double
) : OneInputFilter (input) {
    override fun toRenderer(): OneInputFilterRenderer<Gaussian1dBlurFilter> = Gaussian1dBlurFilterRenderer(this)

    enum class Direction {
        HORIZONTAL, VERTICAL
    }
}
