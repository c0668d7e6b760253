/*
 * Builds face distortion steps on images. faceDistortion wraps the receiver in a
 * FaceDistortionFilter when a detection result is present and returns it untouched otherwise.
 * debugFaceDistortion does the same with a context parsed once from the recipe embedded at the end
 * of the file, a list of shift and bulge distortions tied to named face anchors. The toLegacyImpl
 * helpers turn an angle by 180 degrees and swap left and right anchors.
 */
@file:JvmName("FaceDistortionFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceAnchorType
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

private const val TAG = "FaceDistortion"

/**
 * Parsed on the first debugFaceDistortion call and shared by every later call; the lazy delegate
 * also defers reading testDistortionJsonStr, declared further down, until that call.
 */
private val testDistortionContext by lazy {
    FaceDistortionFilterRendererContext(
        parseFaceDistortionInfo(testDistortionJsonStr)
    )
}

/**
 * Same as faceDistortion but with the built-in test recipe instead of a caller-supplied context,
 * so it still returns the receiver when detectionResult is null.
 */
fun Image.debugFaceDistortion(
    detectionResult: FaceDetectionResult?,
    bulgeScale: Float = 0.03F
): Image {
    return faceDistortion(testDistortionContext, detectionResult, bulgeScale)
}

fun Image.faceDistortion(
    rendererContext: FaceDistortionFilterRendererContext,
    detectionResult: FaceDetectionResult?,
    bulgeScale: Float = 0.03F
): Image {
    // A null result adds no filter node and returns this same image; otherwise this image becomes
    // the new filter's input.
    return if (detectionResult != null) {
        FaceDistortionFilter(this, rendererContext, detectionResult, bulgeScale)
    } else {
        this
    }
}

// Shifts the angle by 180 degrees.
internal fun Float.toLegacyImpl(): Float {
    // Example: 315 becomes 135 and 90 becomes -90; the result is not wrapped into 0 to 360, so it
    // can go negative.
    return this - 180
}

// Swaps left and right anchors; other anchors are returned unchanged.
internal fun FaceAnchorType.toLegacyImpl(): FaceAnchorType {
    // Each of the five pairs maps both ways, so applying this twice gives back the original
    // anchor.
    return when (this) {
        FaceAnchorType.LEFT_EYE -> FaceAnchorType.RIGHT_EYE
        FaceAnchorType.RIGHT_EYE -> FaceAnchorType.LEFT_EYE
        FaceAnchorType.LEFT_NOSTRIL -> FaceAnchorType.RIGHT_NOSTRIL
        FaceAnchorType.RIGHT_NOSTRIL -> FaceAnchorType.LEFT_NOSTRIL
        FaceAnchorType.LEFT_JAW -> FaceAnchorType.RIGHT_JAW
        FaceAnchorType.RIGHT_JAW -> FaceAnchorType.LEFT_JAW
        FaceAnchorType.LEFT_CHEEK -> FaceAnchorType.RIGHT_CHEEK
        FaceAnchorType.RIGHT_CHEEK -> FaceAnchorType.LEFT_CHEEK
        FaceAnchorType.LEFT_EAR -> FaceAnchorType.RIGHT_EAR
        FaceAnchorType.RIGHT_EAR -> FaceAnchorType.LEFT_EAR
        else -> this
    }
}

/**
 * Ten entries, each a shift or bulge keyed by a lowercase anchor name. Left and right entries
 * mirror each other: leftjaw uses offsetX -0.4 at angle 315 and rightjaw +0.4 at 225, each 45
 * degrees from the 270 of both jaw entries. Each eye gets two bulges, radius 1.03 with max 0.6 and
 * radius 1.72 with max 1. Long decimals such as 0.40000000596046448 are the single-precision value
 * of 0.4 written out as a double.
 */
private val testDistortionJsonStr = """
    {
      "distortions" : [
        {
          "scale" : 0.40000000596046448,
          "angle" : 315,
          "min" : 0,
          "offsetX" : -0.40000000596046448,
          "offsetY" : -0.20000000298023224,
          "faceAnchor" : "leftjaw",
          "max" : 1.5,
          "type" : "shift",
          "radiusY" : 3.75,
          "radiusX" : 3.75
        },
        {
          "scale" : 0.40000000596046448,
          "angle" : 225,
          "min" : 0,
          "offsetX" : 0.40000000596046448,
          "offsetY" : -0.20000000298023224,
          "faceAnchor" : "rightjaw",
          "max" : 1.5,
          "type" : "shift",
          "radiusY" : 3.75,
          "radiusX" : 3.75
        },
        {
          "scale" : 0.5,
          "angle" : 270,
          "min" : 0,
          "offsetX" : 0,
          "offsetY" : -0.05000000074505806,
          "faceAnchor" : "jaw",
          "max" : 1.5,
          "type" : "shift",
          "radiusY" : 4.3000001907348633,
          "radiusX" : 4.3000001907348633
        },
        {
          "scale" : 2.5,
          "angle" : 0,
          "min" : 0,
          "offsetX" : 0,
          "offsetY" : 0,
          "faceAnchor" : "lefteye",
          "max" : 0.60000002384185791,
          "type" : "bulge",
          "radiusY" : 1.0299999713897705,
          "radiusX" : 1.0299999713897705
        },
        {
          "scale" : 2.5,
          "angle" : 0,
          "min" : 0,
          "offsetX" : 0,
          "offsetY" : 0,
          "faceAnchor" : "righteye",
          "max" : 0.60000002384185791,
          "type" : "bulge",
          "radiusY" : 1.0299999713897705,
          "radiusX" : 1.0299999713897705
        },
        {
          "scale" : 2.1500000953674316,
          "angle" : 0,
          "min" : 0,
          "offsetX" : 0,
          "offsetY" : 0,
          "faceAnchor" : "lefteye",
          "max" : 1,
          "type" : "bulge",
          "radiusY" : 1.7200000286102295,
          "radiusX" : 1.7200000286102295
        },
        {
          "scale" : 2.1500000953674316,
          "angle" : 0,
          "min" : 0,
          "offsetX" : 0,
          "offsetY" : 0,
          "faceAnchor" : "righteye",
          "max" : 1,
          "type" : "bulge",
          "radiusY" : 1.7200000286102295,
          "radiusX" : 1.7200000286102295
        },
        {
          "scale" : 0.30000001192092896,
          "angle" : 0,
          "min" : 0,
          "offsetX" : -0.5,
          "offsetY" : -0.4699999988079071,
          "faceAnchor" : "leftcheek",
          "max" : 1.4099999666213989,
          "type" : "shift",
          "radiusY" : 3.7599999904632568,
          "radiusX" : 3.7599999904632568
        },
        {
          "scale" : 0.30000001192092896,
          "angle" : 180,
          "min" : 0,
          "offsetX" : 0.5,
          "offsetY" : -0.4699999988079071,
          "faceAnchor" : "rightcheek",
          "max" : 1,
          "type" : "shift",
          "radiusY" : 3.75,
          "radiusX" : 3.75
        },
        {
          "scale" : 0.20000000298023224,
          "angle" : 270,
          "min" : 0,
          "offsetX" : 0,
          "offsetY" : -0.47999998927116394,
          "faceAnchor" : "jaw",
          "max" : 1,
          "type" : "shift",
          "radiusY" : 5.0900001525878906,
          "radiusX" : 5.0900001525878906
        }
      ]
    }
""".trimIndent()
