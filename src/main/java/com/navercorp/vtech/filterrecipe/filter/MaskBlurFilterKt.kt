@file:JvmName("MaskBlurFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image

/**
 *
 * 주어진 image 위에 mask image를 이용하여 블러처리를 수행한다.
 *
 */

fun Image.maskBlur(maskImage: Image, sigma: Float): Image {
    // Builds the filter and returns its rendered output; sigma is passed through unchanged.
    return MaskBlurFilter(this, maskImage, sigma).outputImage()
}
