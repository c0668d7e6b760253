/*
 * Descriptor for the delayed RGB pass. It keeps the settings that VfxDelayRgbFilterRenderer reads,
 * and its output has the same width and height as its input.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import androidx.annotation.ColorInt
import com.navercorp.vtech.filterrecipe.core.Filter
import com.navercorp.vtech.filterrecipe.core.FilterRenderer
import com.navercorp.vtech.filterrecipe.core.Image

class VfxDelayRgbFilter (
    val input: Image,
    @ColorInt
    val activeDelayRgb: Int,
    val delayTime: Int,
    val scaleFactor: Float,
    val rendererContext: VfxDelayRgbFilterRendererContext
) : Filter(input) {
    override val width = input.width
    override val height = input.height
    /**
     * Each call makes a new renderer bound to this descriptor.
     */
    override fun toRenderer(): FilterRenderer<out Filter> = VfxDelayRgbFilterRenderer(this)
}
