/*
 * Holds the shared tuning constants and the public edgeSparkle extension that builds an
 * EdgeSparkleFilter and returns its output. It also holds the helpers that turn sensitivity into a
 * blur sigma and map AnimationInfo blend modes to BlendFilter modes.
 */
@file:JvmName("EdgeSparkleFilterKt")

package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.os.Build
import androidx.annotation.RequiresApi
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.filter.BlendMode

/**
 * This is the target range that originalSigmaToCalibratedSigma maps blur sigmas into.
 */
internal val CALIBRATED_SIGMA_RANGE = 0.5f..4.5f

/**
 * Its upper bound, 5, serves as both the divisor in sigma calibration and the value that
 * sensitivity is subtracted from.
 */
internal val ORIGINAL_SIGMA_RANGE = 0f..5f

internal const val SATURATION_THRESHOLD_DEFAULT = 0.3f

internal const val INTENSITY_HIGH_THRESHOLD_DEFAULT = 1.0f

/**
 * The three private defaults below have the same values as the defaults in EdgeSparkleInfo's
 * companion.
 */
private const val INTENSITY_LOW_THRESHOLD_DEFAULT = 0.5f

private const val MAX_SPARKLE_SIZE_DEFAULT = 100.0f

private const val SENSITIVITY_DEFAULT = 2.0f

internal const val DOWN_SAMPLING_WIDTH = 512

internal const val DOWN_SAMPLING_HEIGHT = 512

@RequiresApi(Build.VERSION_CODES.N)
fun Image.edgeSparkle(
    whiteNoiseImage: Image,
    singleSparkleImage: Image,
    sensitivity: Float = SENSITIVITY_DEFAULT,
    intensityThreshold: Float = INTENSITY_LOW_THRESHOLD_DEFAULT,
    maxSparkleSize: Float = MAX_SPARKLE_SIZE_DEFAULT,
    blendMode: AnimationInfo.BlendMode = AnimationInfo.BlendMode.DEFAULT,
    sparkleImageCreateFilterRendererContext: SparkleImageCreateFilterRendererContext
): Image {
    return EdgeSparkleFilter(this, whiteNoiseImage, singleSparkleImage, sensitivity, intensityThreshold, maxSparkleSize, blendMode, sparkleImageCreateFilterRendererContext).outputImage()
}

// Higher sensitivity gives a smaller blur sigma.
internal fun sensitivityToSigma(sensitivity: Float): Float {
    // This is an inverse mapping: sensitivity 0 gives 5, and sensitivity 5 gives 0. A sensitivity
    // above 5 yields a negative sigma, because nothing here clamps the input.
    return ORIGINAL_SIGMA_RANGE.endInclusive - sensitivity
}

internal fun AnimationInfo.BlendMode.toBlendFilterMode(): BlendMode {
    // The when has no else branch, so adding a new AnimationInfo.BlendMode constant stops
    // compilation until it is mapped here.
    return when (this) {
        AnimationInfo.BlendMode.DEFAULT -> BlendMode.DEFAULT
        AnimationInfo.BlendMode.SCREEN -> BlendMode.SCREEN
        AnimationInfo.BlendMode.MULTIPLY -> BlendMode.MULTIPLY
        AnimationInfo.BlendMode.ADDITIVE -> BlendMode.ADDITIVE
        AnimationInfo.BlendMode.OVERLAY -> BlendMode.OVERLAY
        AnimationInfo.BlendMode.SOFT_LIGHT -> BlendMode.SOFT_LIGHT
    }
}
