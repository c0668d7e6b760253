/*
 * Uri-based filter blueprint that applies tableColor to each frame using the blueprint's uri and
 * alpha, ignoring the timestamp and detection results.
 */
package com.navercorp.vtech.livesdk.core

import android.net.Uri
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.tableColor

internal class TableColorFilter(uri: Uri, alpha: Float): UriFilterBlueprint(uri, alpha) {
    override fun applyFilter(image: Image, timestamp: Long, landmarks: FaceDetectionResult?,
                             segmentation: FaceDetectionResult?): Image {
        return image.tableColor(uri, alpha)
    }

}
