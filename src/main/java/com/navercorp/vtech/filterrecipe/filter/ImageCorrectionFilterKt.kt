/*
 * Offers an Image extension that builds an ImageCorrectionFilter with every setting defaulting to
 * 0, and holds scale and bias constants that the filter uses to convert its clamped settings.
 */
@file:JvmName("ImageCorrectionFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image

fun Image.imageCorrection(
    brightness: Float = 0f,
    exposure: Float = 0f,
    contrast: Float = 0f,
    saturation: Float = 0f,
    tint: Float = 0f,
    temperature: Float = 0f
) = ImageCorrectionFilter(this, brightness, exposure, contrast, saturation, tint, temperature)

internal const val BRIGHTNESS_SCALE_POSITIVE = 0.001f
internal const val BRIGHTNESS_SCALE_NEGATIVE = 0.0017f
internal const val CONTRAST_BIAS = 1f
internal const val CONTRAST_SCALE = 0.004f
internal const val SATURATION_BIAS = 1f
internal const val SATURATION_SCALE = 0.01f
internal const val TINT_SCALE = 0.02f
/**
 * At the 100 limit, temperature becomes 0.12, a 12% blend toward the warm result in the shader.
 */
internal const val TEMPERATURE_SCALE = 0.0012f
