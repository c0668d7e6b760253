/*
 * Offers sobelHsvHighlightDetection as an Image extension so it can be chained. The JvmName sets
 * the Java class name.
 */
@file:JvmName("SobelHsvHighlightDetectionFilterKt")

package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import com.navercorp.vtech.filterrecipe.core.Image

fun Image.sobelHsvHighlightDetection(
    intensityLowThreshold: Float = 0.5f,
    intensityHighThreshold: Float = 1.0f,
    saturationThreshold: Float = 0.3f
): Image {
    // The filter itself is returned as the new Image.
    return SobelHsvHighlightDetectionFilter(this, intensityLowThreshold, intensityHighThreshold, saturationThreshold)
}
