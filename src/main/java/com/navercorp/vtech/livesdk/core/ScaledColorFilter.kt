/*
 * Blueprint that combines each input image with a ColorSource of dstSize through ScaleTypeFilter,
 * using type for scaling and blendMode for the overlay. All three fields are mutable and read on
 * every call; timestamp and face results are ignored.
 */
package com.navercorp.vtech.livesdk.core

import android.util.Size

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.OverlayFilter
import com.navercorp.vtech.filterrecipe.filter.ScaleTypeFilter
import com.navercorp.vtech.filterrecipe.source.ColorSource

internal class ScaledColorFilter(
    var dstSize: Size,
    var type: ScaleTypeFilter.Type,
    var blendMode: OverlayFilter.BlendMode
): FilterBlueprint() {

    override fun applyFilter(image: Image, timestamp: Long, previous: FaceDetectionResult?, current: FaceDetectionResult?): Image {
        return ScaleTypeFilter(
            ColorSource(dstSize.width, dstSize.height),
            image,
            type = type,
            overlayBlendMode = blendMode).outputImage()
    }
}
