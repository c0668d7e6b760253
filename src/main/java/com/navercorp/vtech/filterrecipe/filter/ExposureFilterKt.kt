@file:JvmName("ExposureFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image

/**
 * After clamping, exposure maps to the range -0.5 to 0.3, used as a power of two.
 */
internal const val EXPOSURE_SCALE_POSITIVE = 0.003f
internal const val EXPOSURE_SCALE_NEGATIVE = 0.005f

/**
 * Adjusts the exposure of the image.
 *
 * - exposure: The adjusted exposure (-100.0 - 100.0)
 */
fun Image.exposure(exposure: Float): Image {
    return ExposureFilter(this, exposure)
}
