/*
 * Extension entry point that wraps the receiver in a `SelfieBackgroundImageFilter` with the given
 * background and returns its output. `JvmName` sets the class name used from Java.
 */
@file:JvmName("SelfieBackgroundImageFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

fun Image.selfieBackgroundImage(
    background: Image,
    detectionResult: FaceDetectionResult,
    segmentationMaskContext: SegmentationMaskFilterRendererContext,
): Image =
    SelfieBackgroundImageFilter(
        this,
        background,
        detectionResult,
        segmentationMaskContext,
    ).outputImage()
