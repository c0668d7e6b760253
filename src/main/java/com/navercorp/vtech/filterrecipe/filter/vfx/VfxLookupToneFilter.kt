/*
 * Describes a halftone-dot effect built from an image plus a lookup-table image, with a dot size
 * and a dot color. toRenderer hands these fields to VfxLookupToneFilterRenderer.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import androidx.annotation.ColorInt
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.TwoInputFilter
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer

class VfxLookupToneFilter(
        input: Image,
        lutImage: Image,
        val dotSize: Float,
        @ColorInt val dotColor: Int
) : TwoInputFilter(input, lutImage) {
    override fun toRenderer(): TwoInputFilterRenderer<VfxLookupToneFilter> {
        return VfxLookupToneFilterRenderer(this)
    }
}
