/*
 * Extension builder that wraps the receiver in a VfxInterlaceScanLineFilter, returning the
 * descriptor itself rather than a rendered image.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.Image

fun Image.vfxInterlaceScanLine(
        lineCount: Float,
        lineIntensity: Float,
        noiseIntensity: Float,
        isGrayScale: Boolean
): VfxInterlaceScanLineFilter {
    return VfxInterlaceScanLineFilter(this, lineCount, lineIntensity, noiseIntensity, isGrayScale)
}
