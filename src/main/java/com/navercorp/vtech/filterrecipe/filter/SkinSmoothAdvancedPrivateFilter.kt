/*
 * Describes one pass that combines a source image, a LUT image and two overlay images. Its output
 * takes the source size, and toRenderer pairs it with SkinSmoothAdvancedPrivateFilterRenderer.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Filter
import com.navercorp.vtech.filterrecipe.core.FilterRenderer
import com.navercorp.vtech.filterrecipe.core.Image

internal class SkinSmoothAdvancedPrivateFilter(
    val source: Image,
    val lut: Image,
    val gbChannelOverlay: Image,
    val blurredGbChannelOverlay: Image
) : Filter(source, lut, gbChannelOverlay, blurredGbChannelOverlay) {
    override val width: Int = source.width
    override val height: Int = source.height

    override fun toRenderer(): FilterRenderer<*> {
        return SkinSmoothAdvancedPrivateFilterRenderer(this)
    }
}
