/*
 * Applies a bokeh effect to each frame, using a lookup table and separate portrait and landscape
 * blend images loaded from URIs.
 */
package com.navercorp.vtech.livesdk.core

import android.net.Uri
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.vfx.vfxBokeh
import com.navercorp.vtech.filterrecipe.source.UriImageSource

internal class BokehFilterSource(
    val lutUri: Uri,
    val portraitBlendUri: Uri,
    val landscapeBlendUri: Uri
) : BaseFilterBlueprint() {
    override fun applyFilter(image: Image, outputFrameTimestamp: Long, faceDetectionResult: FaceDetectionResult?, hmdFaceDetectionResult: FaceDetectionResult?): Image {
        // New UriImageSource objects are built for the three URIs on every call; the timestamp and
        // both face detection results are not used.
        return image.vfxBokeh(
            UriImageSource(lutUri, false, false),
            UriImageSource(portraitBlendUri, false, false),
            UriImageSource(landscapeBlendUri, false, false)
        )
    }
}
