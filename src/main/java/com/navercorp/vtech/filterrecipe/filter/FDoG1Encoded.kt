/*
 * Describes a two-input filter step holding blurSize, sigmaR and phi; toRenderer returns
 * FDoG1EncodedRenderer, which sends sigmaR as sigma_m.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.TwoInputFilter
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer

class FDoG1Encoded(input: Image,
                   input2: Image,
                   val blurSize: Float,
                   val sigmaR: Float = 3.0f, val phi: Float = 2.0f
) : TwoInputFilter(input, input2) {

    override fun toRenderer(): TwoInputFilterRenderer<FDoG1Encoded> {
        return FDoG1EncodedRenderer(this)
    }
}
