/*
 * Exposes the bokeh composite as an Image extension that builds the filter and returns its output
 * image at once.
 */
@file:JvmName("VfxBokehFilterKt")

package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.Image

fun Image.vfxBokeh(
    lutImage: Image,
    portraitBlendImage: Image,
    landscapeBlendImage: Image
) = VfxBokehFilter(this, lutImage, portraitBlendImage, landscapeBlendImage).outputImage()
