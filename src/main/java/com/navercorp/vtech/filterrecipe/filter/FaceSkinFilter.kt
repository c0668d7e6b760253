/*
 * A face skin layer over two sources: the input image and an image loaded from the context URI.
 * The renderer does the drawing, and the output keeps the input's size.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.Layer
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.core.srcs
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.source.UriImageSource

class FaceSkinFilter(
        val input: Image,
        val detectionResult: FaceDetectionResult,
        val context: FaceSkinFilterContext
) : Layer(input, UriImageSource(context.uri, false)) {

    /**
     * The constructor passes input before the URI image, so this is the first source.
     */
    internal val src: Image get() = srcs.first()
    /**
     * The URI image does not affect the layer's dimensions.
     */
    override val height: Int get() = input.height
    override val width: Int get() = input.width

    override fun toRenderer(): LayerRenderer<FaceSkinFilter> {
        return FaceSkinFilterRenderer(this)
    }
}
