/*
 * Stores an input and five wave-distortion parameters as a fixed description. toRenderer passes it
 * to VfxWaveDistortionFilterRenderer, which reads those values each frame.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

class VfxWaveDistortionFilter(
    input: Image,
    val distortionIntensity1: Float,
    val distortionIntensity2: Float,
    val distortionSpeed: Float,
    val scrollSpeed: Float,
    val waveIntensity: Float
) : OneInputFilter(input) {

    /**
     * Each call makes a new renderer, whose waveTime starts again at 0.
     */
    override fun toRenderer(): OneInputFilterRenderer<VfxWaveDistortionFilter> {
        return VfxWaveDistortionFilterRenderer(this)
    }
}
