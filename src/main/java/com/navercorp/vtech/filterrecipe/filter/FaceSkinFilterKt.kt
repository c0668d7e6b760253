/*
 * Applies the face skin filter only when faces were detected.
 */
@file:JvmName("FaceSkinFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

fun Image.faceSkin(context: FaceSkinFilterContext, detectionResult: FaceDetectionResult?): Image {
    val input = this

    // A null result returns the same image and adds no layer.
    return if (detectionResult == null) {
        input
    } else {
        FaceSkinFilter(input, detectionResult, context)
    }
}
