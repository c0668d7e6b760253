/*
 * Wraps an input image as a layer of the same width and height that carries a doodle renderer
 * context and is drawn by DoodleFilterRenderer.
 */
package com.navercorp.vtech.filterrecipe.filter.doodle

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.Layer
import com.navercorp.vtech.filterrecipe.core.LayerRenderer

class DoodleFilter(
    val input: Image,
    val rendererContext: DoodleFilterRendererContext
) : Layer(input) {
    public override val width: Int = input.width
    public override val height: Int = input.height

    override fun toRenderer(): LayerRenderer<DoodleFilter> {
        return DoodleFilterRenderer(this)
    }
}
