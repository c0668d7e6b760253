/*
 * Keeps a clamped saturation for one input image and derives the factor its renderer sends to the
 * shader.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.util.clamp

class SaturationFilter(input: Image, saturation: Float): OneInputFilter(input) {
    /**
     * Out-of-range input is clamped: 150 becomes 100, giving a factor of 2.0, while -100 gives
     * 0.0, full greyscale.
     */
    val saturation: Float = clamp(saturation, -100.0f, 100.0f)

    // Maps the clamped saturation onto the shader's mix factor (0..2)
    internal val convertedSaturation: Float = this.saturation * 0.01f + 1.0f

    override fun toRenderer(): OneInputFilterRenderer<SaturationFilter> {
        return SaturationFilterRenderer(this)
    }
}
