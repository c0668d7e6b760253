/*
 * Offers a one-call film effect: the receiver, one lookup image and eight blend images, four
 * labelled portrait and four landscape, go into a VfxFilmFilter whose output image is returned.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.Image

fun Image.vfxFilm(
        lutImage: Image,
        portraitLightBlendImage: Image,
        portraitGraintBlendImage: Image,
        portraitDustBlendImage: Image,
        portraitVignetteBlendImage: Image,
        landscapeLightBlendImage: Image,
        landscapeGraintBlendImage: Image,
        landscapeDustBlendImage: Image,
        landscapeVignetteBlendImage: Image
): Image {
    // Returns the output image rather than the filter, unlike the other builders here.
    return VfxFilmFilter(
            this,
            lutImage,
            portraitLightBlendImage,
            portraitGraintBlendImage,
            portraitDustBlendImage,
            portraitVignetteBlendImage,
            landscapeLightBlendImage,
            landscapeGraintBlendImage,
            landscapeDustBlendImage,
            landscapeVignetteBlendImage
    ).outputImage()
}
