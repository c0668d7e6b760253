/*
 * Filter that applies a lookup-table tone effect to each image, reading the table image from a URI
 * and using the given intensity and lookup level.
 */
package com.navercorp.vtech.livesdk.core

import android.net.Uri
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.vfx.vfxLookupTone
import com.navercorp.vtech.filterrecipe.source.UriImageSource

internal class VfxLookupToneFilter(
    @androidx.annotation.IntRange
    private val lookupLevel: Int,
    private val lutImageUri: Uri,
    private val intensity: Float
) : BaseFilterBlueprint() {

    override fun applyFilter(
        image: Image,
        ptsUs: Long,
        curFaceDetectResult: FaceDetectionResult?,
        prevFaceDetectResult: FaceDetectionResult?
    ): Image {
        // A new UriImageSource for the table image is built on every call.
        return image.vfxLookupTone(
            UriImageSource(lutImageUri, false, false),
            intensity,
            lookupLevel
        )
    }
}
