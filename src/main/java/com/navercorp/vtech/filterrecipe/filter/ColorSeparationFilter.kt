/*
 * One-input filter that holds a radius and an angle and renders through
 * ColorSeparationFilterRenderer.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

class ColorSeparationFilter(input: Image, radius: Float, angle: Float) : OneInputFilter(input) {

    val radius = radius

    val angle = angle

    /**
     * A new renderer is created on every call.
     */
    override fun toRenderer(): OneInputFilterRenderer<ColorSeparationFilter> = ColorSeparationFilterRenderer(this)
}
