/*
 * Describes a lookup filter with an extra mirror position, carrying the image, table image,
 * intensity and point for VfxLookupMirrorFilterRenderer to read.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import android.graphics.PointF

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.TwoInputFilter
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer

class VfxLookupMirrorFilter(
        input: Image,
        lutImage: Image,
        val intensity: Float,
        val mirrorPosition: PointF
) : TwoInputFilter(input, lutImage) {

    override fun toRenderer(): TwoInputFilterRenderer<VfxLookupMirrorFilter> {
        return VfxLookupMirrorFilterRenderer(this)
    }
}
