/*
 * Describes a tone-curve step applied to one input image. It checks the blend intensity, keeps the
 * input's size for its output, and supplies the renderer that does the drawing.
 */
package com.navercorp.vtech.filterrecipe.filter.toneCurve

import com.navercorp.vtech.filterrecipe.core.Filter
import com.navercorp.vtech.filterrecipe.core.FilterRenderer
import com.navercorp.vtech.filterrecipe.core.Image

class ToneCurveFilter(
    val input: Image,
    val rendererContext: ToneCurveFilterRendererContext,
    val intensity: Float,
) : Filter(input) {
    init {
        // The shader uses intensity to mix between colours: 0 keeps the original colour and 1
        // gives the full curve result.
        require(intensity in 0.0f..1.0f) {
            "intensity value must be between 0.0f and 1.0f"
        }
    }

    override val width: Int = input.width
    override val height: Int = input.height

    override fun toRenderer(): FilterRenderer<ToneCurveFilter> =
        ToneCurveFilterRenderer(this)
}
