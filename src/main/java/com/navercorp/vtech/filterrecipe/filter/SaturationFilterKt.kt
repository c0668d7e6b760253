@file:JvmName("SaturationFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image

private const val SATURATION_SCALE = 0.01f

private const val SATURATION_BIAS = 1.0f

/**
 * Returns the filter itself, usable as input to further filters.
 */
fun Image.saturation(saturation: Float): Image {
    return SaturationFilter(this, saturation)
}
