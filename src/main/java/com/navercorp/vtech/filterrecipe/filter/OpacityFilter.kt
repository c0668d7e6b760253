package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

/**
 * opacity is stored as given, even outside 0..1. The renderer clamps it when drawing.
 */
class OpacityFilter(input: Image, val opacity: Float) : OneInputFilter(input) {

    override fun toRenderer(): OneInputFilterRenderer<out OneInputFilter> {
        return OpacityFilterRenderer(this)
    }
}


/**
 * Changes the alpha of the image.
 *
 * @param opacity the alpha value; from 0 (transparent) to 1 (opaque).
 */
fun Image.opacity(opacity: Float): Image = OpacityFilter(this, opacity)
