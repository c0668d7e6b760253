/*
 * Pairs a base image with a blend image as a two-input filter and defers all drawing to its
 * renderer.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.TwoInputFilter
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer

class VfxColorDodgeBlendFilter(
    input: Image,
    blendImage: Image
) : TwoInputFilter(input, blendImage) {
    /**
     * The renderer receives this filter as its descriptor.
     */
    override fun toRenderer(): TwoInputFilterRenderer<VfxColorDodgeBlendFilter> {
        return VfxColorDodgeBlendFilterRenderer(this)
    }
}
