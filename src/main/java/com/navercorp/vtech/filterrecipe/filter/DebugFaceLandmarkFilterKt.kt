/*
 * Extension that wraps the receiver image in a DebugFaceLandmarkFilter, so landmark debugging can
 * be chained onto any Image.
 */
@file:JvmName("DebugFaceLandmarkFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

private const val TAG = "FaceDetectorDebugger"

fun Image.debugFaceLandmark(
    detectionResult: FaceDetectionResult
): Image {
    return DebugFaceLandmarkFilter(this, detectionResult)
}
