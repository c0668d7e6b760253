/*
 * Overlays a source image onto a destination by first resizing the source according to one of
 * three scale types, then blending it with the chosen overlay mode.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.size

class ScaleTypeFilter(val dst: Image,
                      val src: Image,
                      val type: Type,
                      val overlayBlendMode: OverlayFilter.BlendMode = OverlayFilter.BlendMode.NORMAL): CompositeFilter {

    override fun outputImage(): Image {
        // The size helpers in ScaleTypeFilterKt compute the target for the two aspect-preserving
        // modes; FIT_XY stretches to exactly the destination size.
        val overlaySrc = src.toOverlaySource().let {
            when (type) {
                Type.FIT_CENTER -> it.resize(fitCenterSize(src.size, dst.size))
                Type.CENTER_CROP -> it.resize(centerCropSize(src.size, dst.size))
                Type.FIT_XY -> it.resize(dst.size)
            }
        }

        return dst.overlay(src = overlaySrc, blendMode = overlayBlendMode)
    }

    enum class Type {
        FIT_CENTER,
        CENTER_CROP,
        FIT_XY
    }
}
