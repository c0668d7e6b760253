package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image


/**
 * Adjust contrast
 *
 * @param contrast contrast value
 * @return image adjusted contrast
 */
fun Image.contrast(contrast: Float): Image {
    // ContrastFilter clamps contrast to [-100, 100] before it is used.
    return ContrastFilter(this, contrast)
}
