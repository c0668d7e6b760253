/*
 * Describes a two-pass channel split: the image is read at two pixel offsets, each read is tinted
 * by its own color, and the two are summed. The filter only stores these settings; toRenderer
 * hands the filter itself to VfxColorChannelSplitFilterRenderer, which turns each field into a
 * shader uniform.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import androidx.annotation.ColorInt

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

import glm_.vec2.Vec2

class VfxColorChannelSplitFilter : OneInputFilter {
    /**
     * Packed color int; the renderer passes it through toVec3 into the color0 uniform that
     * multiplies the channel 0 sample.
     */
    val channel0Color: Int
    val channel1Color: Int
    /**
     * Offset in pixels; the shader divides it by the image size, so (10, 0) on a 1000-pixel-wide
     * image shifts the read by 0.01.
     */
    val channel0Transform: Vec2
    val channel1Transform: Vec2

    constructor(
        input: Image,
        @ColorInt channel0Color: Int,
        @ColorInt channel1Color: Int,
        channel0Transform: Vec2 = Vec2(0.0f, 0.0f),
        channel1Transform: Vec2 = Vec2(0.0f, 0.0f)
    ) : super(input) {
        this.channel0Color = channel0Color
        this.channel1Color = channel1Color
        this.channel0Transform = channel0Transform
        this.channel1Transform = channel1Transform
    }

    override fun toRenderer(): OneInputFilterRenderer<VfxColorChannelSplitFilter> {
        return VfxColorChannelSplitFilterRenderer(this)
    }
}
