/*
 * Holds the mask texture shared across passes. Releasing it destroys the texture, and reading the
 * `lateinit` field before it is assigned throws.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.RendererContext
import com.navercorp.vtech.filterrecipe.core.renderer.Texture

class SegmentationMaskFilterRendererContext : RendererContext() {
    lateinit var segmentationMask: Texture
    override fun releaseInternal(): FilterRecipeDSL =
        FilterRecipeDSL {
            segmentationMask.destroy()
        }
}
