/*
 * Extension shortcut that wraps the receiver in a VfxVhsFilter and returns its composed output
 * image at once.
 */
@file:JvmName("VfxVhsFilterKt")

package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.Image

public fun Image.vfxVhs(
    lutImage: Image,
    portraitBlendImage: Image,
    landscapeBlendImage: Image,
    rendererContext: VfxDelayRgbFilterRendererContext
): Image {
    // The receiver becomes input, and its width and height pick which overlay image is blended.
    return VfxVhsFilter(
        input = this,
        lutImage = lutImage,
        portraitBlendImage = portraitBlendImage,
        landscapeBlendImage = landscapeBlendImage,
        rendererContext = rendererContext
    )
        .outputImage()
}
