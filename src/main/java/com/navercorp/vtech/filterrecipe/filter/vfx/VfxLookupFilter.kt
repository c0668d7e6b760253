/*
 * Describes a colour lookup on an image: the second input is the table image, and intensity sets
 * how far the result moves toward the looked-up colour.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.TwoInputFilter
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer

class VfxLookupFilter(
        input: Image,
        lutImage: Image,
        val intensity: Float
) : TwoInputFilter(input, lutImage) {

    override fun toRenderer(): TwoInputFilterRenderer<VfxLookupFilter> {
        return VfxLookupFilterRenderer(this)
    }
}
