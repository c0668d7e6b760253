/*
 * Describes an RGB delay filter with two colour masks and two delay lengths. Its output keeps the
 * input's size, and rendering is handed off to its own renderer type.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import androidx.annotation.ColorInt

import com.navercorp.vtech.filterrecipe.core.Filter
import com.navercorp.vtech.filterrecipe.core.FilterRenderer
import com.navercorp.vtech.filterrecipe.core.Image

class VfxDelayRgbSeparateFilter(
    val input: Image,
    @ColorInt val activeFirstDelayRgb: Int,
    @ColorInt val activeSecondDelayRgb: Int,
    val firstDelayTime: Int,
    val secondDelayTime: Int,
    val scaleFactor: Float,
    val rendererContext: VfxDelayRgbSeparateFilterRendererContext
) : Filter(input) {
    /**
     * The output size equals the input size; scaleFactor affects only the internal copies.
     */
    override val width: Int = input.width
    override val height: Int = input.height
    override fun toRenderer(): FilterRenderer<out Filter> {
        return VfxDelayRgbSeparateFilterRenderer(this)
    }
}
