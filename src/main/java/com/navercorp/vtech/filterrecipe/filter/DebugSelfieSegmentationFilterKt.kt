/*
 * Extension that wraps an image and a detection result in a DebugSelfieSegmentationFilter, so the
 * call can be chained on any Image.
 */
@file:JvmName("DebugSelfieSegmentationFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

fun Image.debugSelfieSegmentation(detectionResult: FaceDetectionResult): Image =
    DebugSelfieSegmentationFilter(this, detectionResult)
