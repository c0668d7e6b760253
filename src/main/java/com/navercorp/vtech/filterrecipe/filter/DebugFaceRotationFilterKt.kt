/*
 * Extension that wraps an image in a DebugFaceRotationFilter. Passing the same renderer context on
 * each frame lets its depth renderbuffer be reused.
 */
@file:JvmName("DebugFaceRotationFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

fun Image.debugFaceRotation(
    detectionResult: FaceDetectionResult,
    rendererContext: DebugFaceRotationFilterRendererContext
): Image = DebugFaceRotationFilter(
    this, detectionResult, rendererContext
)
