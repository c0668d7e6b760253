/*
 * Base for one-input filters defined by a color matrix and an intensity.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter

abstract class ColorMatrixFilter(input: Image, val intensity: Float = 1.0f, val colorMatrix: FloatArray): OneInputFilter(input) {

    abstract override fun toRenderer(): ColorMatrixFilterRenderer<out ColorMatrixFilter>
}
