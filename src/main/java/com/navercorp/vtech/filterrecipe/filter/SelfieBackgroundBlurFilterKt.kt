/*
 * Extension entry point that builds a `SelfieBackgroundBlurFilter` around the receiver and returns
 * its composed image. `JvmName` fixes the facade class name that Java callers see.
 */
@file:JvmName("SelfieBackgroundBlurFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

fun Image.selfieBackgroundBlur(
    sigma: Double,
    detectionResult: FaceDetectionResult,
    segmentationMaskContext: SegmentationMaskFilterRendererContext,
): Image =
    SelfieBackgroundBlurFilter(
        this,
        sigma,
        detectionResult,
        segmentationMaskContext,
    ).outputImage()
