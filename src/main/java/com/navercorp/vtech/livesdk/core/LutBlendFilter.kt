/*
 * A filter blueprint that passes each frame through vfxScale with a LUT image, a blend image and
 * an intensity. It ignores the timestamp and both face detection results.
 */
package com.navercorp.vtech.livesdk.core

import android.net.Uri

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.vfx.vfxScale
import com.navercorp.vtech.filterrecipe.source.UriImageSource

internal class LutBlendFilter(val lutImageUri: Uri, val blendImageUri: Uri, val intensity: Float) : BaseFilterBlueprint() {

    override fun applyFilter(
        image: Image,
        timestamp: Long,
        faceDetectionResult: FaceDetectionResult?,
        localFaceDetectionResult: FaceDetectionResult?
    ): Image {

        // Each call builds new UriImageSource objects from the two URIs, with both boolean flags
        // set to false.
        return image.vfxScale(
            UriImageSource(lutImageUri, false, false),
            UriImageSource(blendImageUri, false, false),
            intensity
        )
    }
}
