/*
 * Leaves pixels untouched and wraps each frame with its face and hand detection results, and
 * declares that it uses face detection.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

internal class PassthroughBlueprint : FilterBlueprint2() {
    override val usesFaceDetection: Boolean = true
    override fun applyFilter(
        image: Image,
        timestamp: Long,
        faceDetectionResult: FaceDetectionResult?,
        handDetectionResult: FaceDetectionResult?,
    ): Image {
        return DetectionResultImage(image, faceDetectionResult, handDetectionResult)
    }
}
