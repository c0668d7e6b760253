package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.Layer
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

/**
 * The image unchanged, carrying the detection results of the frame: drawing it makes the face
 * detector produce the landmarks and the segmentation that the layers above read.
 */
internal class DetectionResultImage(
    image: Image,
    val landmarks: FaceDetectionResult?,
    val segmentation: FaceDetectionResult?
) : Layer(image) {
    override fun toRenderer(): LayerRenderer<out Layer> = FaceDetectionRenderer(this)
}
