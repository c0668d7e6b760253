/*
 * Builds skin smoothing from existing filter steps. A half-size copy of the input is blurred by a
 * horizontal and then a vertical lightweight bilateral pass. The result goes, with all tuning
 * values, to skinSmoothFilterInternal on the full-size input.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image

class SkinSmoothFilter(
    val input: Image,
    val blurOpacity: Float = 0.22f,
    val factor1: Float = 2.0f,
    val factor2: Float = 1.17f,
    val factor3: Float = 1.125f,
    val factor4: Float = 0.8f,
    val factor5: Float = 0.8f,
    val factor6: Float = 0.8f,
    val factor7: Float = 1.0f,
    val intensity: Float = 1.0f
) : CompositeFilter {
    override fun outputImage(): Image {
        // Integer division rounds odd sizes down, so a width of 1081 becomes 540.
        val bilateral1 = (input.resize(input.width / 2, input.height / 2)).lightWeightBilateralInternal(Direction.HORIZONTAL)
        val bilateral2 = bilateral1.lightWeightBilateralInternal(Direction.VERTICAL)
        return input.skinSmoothFilterInternal(bilateral2, blurOpacity, factor1, factor2, factor3, factor4, factor5, factor6, factor7, intensity)
    }
}
