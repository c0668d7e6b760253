/*
 * Clamps the requested brightness to -100..100 and precomputes the scaled value for
 * BrightnessFilterRenderer, which toRenderer returns.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.util.clamp

class BrightnessFilter(input: Image, brightness: Float) : OneInputFilter(input) {

    val brightness: Float = clamp(brightness, -100.0f, 100.0f)

    internal val convertedBrightness: Float = uniformBrightness(this.brightness)

    override fun toRenderer(): OneInputFilterRenderer<BrightnessFilter> = BrightnessFilterRenderer(this)

    // Positive values scale by 0.001, negative values by 0.0017
    private fun uniformBrightness(value: Float): Float {
        // For example, 50 becomes 0.05 and -50 becomes -0.085; zero takes the negative scale but
        // stays 0.
        val scale = if (value > 0) 0.001f else 0.0017f
        return value * scale
    }
}
