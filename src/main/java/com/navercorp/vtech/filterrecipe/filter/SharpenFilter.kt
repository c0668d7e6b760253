/*
 * Sharpen filter node whose strength is clamped when the filter is constructed. It creates
 * `SharpenFilterRenderer` for drawing.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

class SharpenFilter(input: Image, sharpness: Float) : OneInputFilter(input) {
    /**
     * Out-of-range values are clamped rather than rejected, so 150 becomes 100 and −5 becomes 0.
     */
    val sharpness: Float = sharpness.coerceIn(0f, 100f)

    override fun toRenderer(): OneInputFilterRenderer<SharpenFilter> = SharpenFilterRenderer(this)
}
