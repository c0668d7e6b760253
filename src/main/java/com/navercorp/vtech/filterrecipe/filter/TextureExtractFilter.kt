package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.Layer
import com.navercorp.vtech.filterrecipe.core.LayerRenderer

class TextureExtractFilter(val image: Image, val rendererContext: TextureExtractFilterRendererContext, val scaleType: ScaleTypeFilter.Type = ScaleTypeFilter.Type.FIT_XY) : Layer(image) {
    override fun toRenderer(): LayerRenderer<out Layer> {
        return TextureExtractFilterRenderer(this)
    }

    /**
     * Output size always equals the input image size, whatever scaleType is set.
     */
    override fun getHeight(): Int = image.height

    override fun getWidth(): Int {
        return image.width
    }
}
