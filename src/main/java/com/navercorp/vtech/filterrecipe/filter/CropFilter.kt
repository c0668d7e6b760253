/*
 * Describes cropping an input to a rectangle, reporting the rectangle's size as the output size.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.util.ImageRect

class CropFilter internal constructor(
    input: Image,
    val imageRect: ImageRect
) : OneInputFilter(input) {

    /**
     * Downstream filters see the cropped size, for example 50x40, not the input's size.
     */
    override val width: Int = imageRect.width
    override val height: Int = imageRect.height

    override fun toRenderer(): OneInputFilterRenderer<CropFilter> {
        return CropFilterRenderer(this)
    }
}
