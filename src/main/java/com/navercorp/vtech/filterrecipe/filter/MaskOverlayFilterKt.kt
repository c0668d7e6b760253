/*
 * Offers a chainable call that overlays subImage onto this image, weighted per pixel by the mask.
 */
@file:JvmName("MaskOverlayFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image

fun Image.maskOverlay(subImage: Image, maskImage: Image): Image {
    return MaskOverlayFilter(this, subImage, maskImage)
}
