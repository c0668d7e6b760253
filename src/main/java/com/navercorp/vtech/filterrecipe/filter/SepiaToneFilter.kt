/*
 * A colour-matrix filter whose matrix defaults to the sepia one at full intensity. It renders
 * through `SepiaToneFilterRenderer`.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image

class SepiaToneFilter(
    input: Image,
    intensity: Float = 1f,
    colorMatrix: FloatArray = createSepiaToneColorMatrix(),
) : ColorMatrixFilter(input, intensity, colorMatrix) {
    override fun toRenderer(): ColorMatrixFilterRenderer<SepiaToneFilter> {
        return SepiaToneFilterRenderer(this)
    }
}
