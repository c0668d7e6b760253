/*
 * Describes a filter that applies a lookup-table image to an input using a split grid and a
 * renderer context. It checks the grid size when built and takes its output size from the input.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.Filter
import com.navercorp.vtech.filterrecipe.core.FilterRenderer
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.util.Size

class VfxMultiLutFilter(
        val input: Image,
        val lutImage: Image,
        val splitSize: Size,
        val rendererContext: VfxMultiLutFilterRendererContext
) : Filter(input, lutImage) {
    init {
        // Width times height counts the grid cells: the default 4 by 7 gives 28 and passes, while
        // 16 by 17 gives 272 and is rejected.
        if (splitSize.width * splitSize.height > 256) {
            throw IllegalArgumentException("splitSize.width * splitSize.height must be less than or equal to 256")
        }
    }

    override val width = input.width
    override val height = input.height


    override fun toRenderer(): FilterRenderer<out Filter> {
        return VfxMultiLutFilterRenderer(this)
    }
}
