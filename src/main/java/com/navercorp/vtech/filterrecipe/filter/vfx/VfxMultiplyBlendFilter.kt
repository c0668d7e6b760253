/*
 * Wraps two images as a two-input filter whose rendering is done by
 * VfxMultiplyBlendFilterRenderer. vfxMultiplyBlend builds it with the receiver as the first input.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.TwoInputFilter
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer

class VfxMultiplyBlendFilter(input1: Image, input2: Image) : TwoInputFilter(input1, input2) {
    override fun toRenderer(): TwoInputFilterRenderer<VfxMultiplyBlendFilter> =
        VfxMultiplyBlendFilterRenderer(this)
}

@Suppress("NOTHING_TO_INLINE")
inline fun Image.vfxMultiplyBlend(other: Image) = VfxMultiplyBlendFilter(this, other)
