/*
 * Two overloads build the same crop filter, one turning separate x, y, width and height values
 * into a rectangle.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.util.ImageRect

fun Image.crop(x: Int, y: Int, w: Int, h: Int): Image {
    return CropFilter(this, ImageRect.byXYWH(x, y, w, h))
}

fun Image.crop(imageRect: ImageRect): Image {
    return CropFilter(this, imageRect)
}
