/*
 * Provides an extension that wraps an image in a SegmentationMaskFilter with a detection result
 * and renderer context.
 */
@file:JvmName("SegmentationMaskFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

private const val FRAGMENT_SHADER = """
    varying highp vec2 textureCoordinate;
    
    uniform sampler2D inputImageTexture;
    uniform lowp int needNegative;
    
    void main()
    {
        if (needNegative == 1)
        {
            gl_FragColor = vec4(1.0) - texture2D(inputImageTexture, textureCoordinate);
        }
        else
        {
            gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
        }
    }
"""

/**
 * Returns the concrete SegmentationMaskFilter type rather than Image, so callers can read
 * detectionResult and rendererContext directly.
 */
fun Image.segmentationMask(detectionResult: FaceDetectionResult,
                           rendererContext: SegmentationMaskFilterRendererContext): SegmentationMaskFilter {
    return SegmentationMaskFilter(this, detectionResult, rendererContext)
}
