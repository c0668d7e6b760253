/*
 * Holds two images and a blend mode and picks a renderer for that mode; only overlay and soft
 * light have renderers.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.TwoInputFilter
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer

internal class CustomBlendFilter(
    dst: Image,
    src: Image,
    val blendMode: BlendMode
) : TwoInputFilter(dst, src) {

    override fun toRenderer(): TwoInputFilterRenderer<CustomBlendFilter> {
        // Any other mode throws IllegalStateException here, when rendering is set up, not when the
        // filter is built.
        return when (blendMode) {
            BlendMode.OVERLAY -> OverlayBlendFilterRenderer(this)
            BlendMode.SOFT_LIGHT -> SoftLightBlendFilterRenderer(this)
            else -> error("Not supported blend mode")
        }
    }
}
