@file:JvmName("VfxWaveDistortionFilterKt")

package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.Image

/**
 * VFX Wave Distortion.
 *
 * @param distortionIntensity1 distortion intensity 1
 * @param distortionIntensity2 distortion intensity 2
 * @param distortionSpeed distortion speed
 * @param scrollSpeed scroll speed
 * @param waveIntensity wave intensity
 *
 */
fun Image.vfxWaveDistortion(
    distortionIntensity1: Float,
    distortionIntensity2: Float,
    distortionSpeed: Float,
    scrollSpeed: Float,
    waveIntensity: Float
): VfxWaveDistortionFilter {
    // Returns the filter itself. VfxVhsFilter ends its chain with this call and returns the result
    // as an Image, so it must stay usable as one.
    return VfxWaveDistortionFilter(
        this,
        distortionIntensity1,
        distortionIntensity2,
        distortionSpeed,
        scrollSpeed,
        waveIntensity
    )
}
