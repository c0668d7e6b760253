package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image

/** Taps of the 1-D bilateral kernel; the shader's MSIZE. */
internal const val GAUSSIAN_MASK_SIZE = 5

/** Spatial sigma of the bilateral kernel, in texels. */
internal const val SPATIAL_SIGMA = 10.0f

/** Range sigma of the bilateral kernel, in colour units (0..1). */
internal const val RANGE_SIGMA = 0.1f

/** The pass direction of a separable filter; value is what the shader's direction uniform receives. */
internal enum class Direction(val value: Int) {
    HORIZONTAL(0),
    VERTICAL(1)
}

internal fun Image.lightWeightBilateralInternal(direction: Direction): Image =
    LightWeightBilateralFilterInternal(this, direction)

internal fun Image.skinSmoothFilterInternal(
    blurredInput: Image,
    blurOpacity: Float,
    factor1: Float,
    factor2: Float,
    factor3: Float,
    factor4: Float,
    factor5: Float,
    factor6: Float,
    factor7: Float,
    intensity: Float
): Image = SkinSmoothFilterInternal(
    this, blurredInput, blurOpacity, factor1, factor2, factor3, factor4, factor5, factor6, factor7, intensity
)

fun Image.skinSmooth(
    blurOpacity: Float,
    factor1: Float,
    factor2: Float,
    factor3: Float,
    factor4: Float,
    factor5: Float,
    factor6: Float,
    factor7: Float,
    intensity: Float
): Image = SkinSmoothFilter(
    this, blurOpacity, factor1, factor2, factor3, factor4, factor5, factor6, factor7, intensity
).outputImage()
