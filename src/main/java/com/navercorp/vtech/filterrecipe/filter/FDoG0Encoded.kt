/*
 * Describes a two-input filter step that holds both images, blurSize and the four Gaussian and
 * threshold parameters; toRenderer hands itself to FDoG0EncodedRenderer, which reads them as
 * uniforms.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.TwoInputFilter
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer

class FDoG0Encoded(input: Image,
                   input2: Image,
                   val blurSize: Float,
                   val sigmaE: Float = 2.0f,
                   val sigmaR: Float = 4.25f,
                   val sigmaD: Float = 3.0f, val tau: Float = 0.99f
) : TwoInputFilter(input, input2) {

    override fun toRenderer(): TwoInputFilterRenderer<FDoG0Encoded> {
        return FDoG0EncodedRenderer(this)
    }
}
