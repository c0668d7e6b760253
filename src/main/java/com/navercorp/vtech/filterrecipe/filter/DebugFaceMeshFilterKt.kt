/*
 * Extension that wraps the receiver image in a DebugFaceMeshFilter and returns it as an Image for
 * chaining.
 */
@file:JvmName("DebugFaceMeshFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

fun Image.debugFaceMesh(
    detectionResult: FaceDetectionResult,
): Image {
    return DebugFaceMeshFilter(this, detectionResult)
}
