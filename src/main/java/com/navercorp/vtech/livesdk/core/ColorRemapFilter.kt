/*
 * Recolors each frame with remapColor, using the URI and alpha held by UriFilterBlueprint. The
 * timestamp and face detection inputs are unused.
 */
package com.navercorp.vtech.livesdk.core

import android.net.Uri
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.remapColor

class ColorRemapFilter(uri: Uri, alpha: Float) : UriFilterBlueprint(uri, alpha) {
    override fun applyFilter(
        image: Image,
        timestamp: Long,
        faceDetection: FaceDetectionResult?,
        unusedPreviousFaceDetection: FaceDetectionResult?
    ): Image {
        return image.remapColor(uri, alpha)
    }
}
