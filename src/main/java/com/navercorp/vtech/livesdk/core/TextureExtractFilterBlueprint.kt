/*
 * Filter blueprint that runs textureExtract on each frame with its renderer context and current
 * scaleType, ignoring the timestamp and detection results; releasing the blueprint releases the
 * context.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.ScaleTypeFilter
import com.navercorp.vtech.filterrecipe.filter.TextureExtractFilterRendererContext
import com.navercorp.vtech.filterrecipe.filter.textureExtract

internal class TextureExtractFilterBlueprint(private val context: TextureExtractFilterRendererContext,
                                             internal var scaleType: ScaleTypeFilter.Type = ScaleTypeFilter.Type.FIT_XY): FilterBlueprint() {

    override fun applyFilter(image: Image, timestamp: Long, landmarks: FaceDetectionResult?,
                             segmentation: FaceDetectionResult?): Image {
        return image.textureExtract(context, scaleType)
    }

    override fun onRelease() {
        context.release()
    }

}
