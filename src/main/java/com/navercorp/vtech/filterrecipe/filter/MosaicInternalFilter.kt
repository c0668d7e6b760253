package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.Layer
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.filter.MosaicFilter.Shape
import com.navercorp.vtech.filterrecipe.util.GLRect

/**
 *  Mosaic filter 구현을 위한 Layer. 내부 구현용이다.
 *  see  com.navercorp.vtech.filterrecipe.filter.MosaicFilterKt
 *
 *  input : 원본 image.
 * rect : 모자이크  영역
 **/
internal class MosaicInternalFilter(
    input: Image,
    val rect: GLRect,
    val shape: Shape = Shape.Rectangle,
    val gridScale: Float = 32f,
    val rotation: Float = 0.0f) : Layer(input) {

    /**
     * Each call returns a new renderer with this layer as its descriptor. The defaults here repeat
     * MosaicFilter's.
     */
    override fun toRenderer(): LayerRenderer<MosaicInternalFilter> = MosaicInternalFilterRenderer(this)

}
