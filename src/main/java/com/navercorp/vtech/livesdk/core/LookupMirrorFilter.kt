/*
 * Applies a mirrored lookup-table effect: the table image is loaded from a URI, and the mirror
 * split comes from the orientation.
 */
package com.navercorp.vtech.livesdk.core

import android.graphics.PointF
import android.net.Uri
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.vfx.vfxLookupMirror
import com.navercorp.vtech.filterrecipe.source.UriImageSource

internal class LookupMirrorFilter(
    private val orientation: MirrorOrientation,
    private val lutImageUri: Uri,
    private val intensity: Float
) : BaseFilterBlueprint() {

    enum class MirrorOrientation {
        Vertical,
        Horizontal
    }

    override fun applyFilter(
        image: Image,
        timestamp: Long,
        faceDetection: FaceDetectionResult?,
        unusedPreviousFaceDetection: FaceDetectionResult?
    ): Image {
        // A new UriImageSource is built on every applyFilter call instead of being kept in a
        // field.
        val lutSource = UriImageSource(lutImageUri, false, false)
        // Vertical passes (0, 0.5) and Horizontal passes (0.5, 0) as the split point.
        val split = when (orientation) {
            MirrorOrientation.Vertical -> PointF(0f, 0.5f)
            MirrorOrientation.Horizontal -> PointF(0.5f, 0f)
        }

        return image.vfxLookupMirror(lutSource, intensity, split)
    }
}
