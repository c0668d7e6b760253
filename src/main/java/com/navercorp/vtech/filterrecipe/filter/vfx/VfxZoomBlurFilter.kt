/*
 * Describes a zoom blur step on one input image, holding the blur size and the blur center in
 * normalized texture coordinates, the middle by default. toRenderer hands the filter to
 * VfxZoomBlurFilterRenderer, which turns both values into shader uniforms.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import android.graphics.PointF

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

class VfxZoomBlurFilter(
    input: Image,
    val blurSize: Float,
    val centerPosition: PointF = PointF(0.5f, 0.5f)
): OneInputFilter(input) {
    override fun toRenderer(): OneInputFilterRenderer<VfxZoomBlurFilter> =
        VfxZoomBlurFilterRenderer(this)
}
