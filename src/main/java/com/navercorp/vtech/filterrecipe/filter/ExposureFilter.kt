/*
 * Clamps exposure to the range -100 to 100 and precomputes the shader exponent from it.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.util.clamp

class ExposureFilter(input: Image, exposure: Float) : OneInputFilter(input) {
    val exposure = clamp(exposure, -100f, 100f)
    internal val convertedExposure = uniformExposure(this.exposure)

    override fun toRenderer(): OneInputFilterRenderer<ExposureFilter> = ExposureFilterRenderer(this)

    private fun uniformExposure(v: Float): Float {
        // Positive values scale by 0.003 and the rest by 0.005, so 100 gives 0.3, -100 gives -0.5
        // and 0 gives 0.
        return if (v > 0) v * EXPOSURE_SCALE_POSITIVE else v * EXPOSURE_SCALE_NEGATIVE
    }
}
