/*
 * Builds a VfxScaleFilter and returns its output image, so callers get the chained image rather
 * than the filter object.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.Image

fun Image.vfxScale(lutImage: Image, blendImage: Image, opacity: Float): Image {
  return VfxScaleFilter(this, lutImage, blendImage, opacity).outputImage()
}
