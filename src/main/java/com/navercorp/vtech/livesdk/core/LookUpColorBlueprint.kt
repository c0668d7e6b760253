/*
 * Filter blueprint that applies a color lookup from the image at its URI, blended by its alpha; it
 * does not use the timestamp or the face results.
 */
package com.navercorp.vtech.livesdk.core

import android.net.Uri
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.lookUpColor

internal class LookUpColorBlueprint(uri: Uri, alpha: Float)
    : UriFilterBlueprint(uri, alpha) {

    override fun applyFilter(image: Image, timestamp: Long, faceResult: FaceDetectionResult?, prevFaceResult: FaceDetectionResult?): Image {
        return image.lookUpColor(uri, alpha)
    }
}
