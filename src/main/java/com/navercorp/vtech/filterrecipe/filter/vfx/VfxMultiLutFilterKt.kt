/*
 * Extension builder that creates a VfxMultiLutFilter from the receiver, defaulting to a 4 by 7
 * split. The renderer context has no default and must always be supplied.
 */
@file:JvmName("VfxMultiLutFilterKt")

package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.util.Size

fun Image.vfxMultiLut(lutImage: Image, splitSize: Size = Size(4, 7), rendererContext: VfxMultiLutFilterRendererContext): VfxMultiLutFilter {
    return VfxMultiLutFilter(this, lutImage, splitSize, rendererContext)
}
