package com.navercorp.vtech.filterrecipe.facedetection

import com.navercorp.vtech.filterrecipe.annotation.RenderThread
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSLContext
import com.navercorp.vtech.filterrecipe.core.Image

/**
 * [FaceDetectionResult] has input image, landmarks and segmentation so that it enable to retrieve the
 * those information without re-run face detection if you don't modify the input image.
 *
 * [FaceDetectionResult] is always created by [FaceDetectorContext.detect] and can access [Landmark] and [Segmentation]
 * with [FilterRecipeDSLContext]. Because face detection is done on the render thread, Landmark and Segmentation
 * is only available on the render thread.
 * */
class FaceDetectionResult constructor(
    private val faceDetectorContext : FaceDetectorContext,
    private val input : Image
) {
    // detection result is cached so that landmarks and segmentation are detected only once
    private var _landmarks : List<Landmark>? = null
    private var _segmentation : Segmentation? = null

    @RenderThread
    val FilterRecipeDSLContext.landmarks: List<Landmark>
        get() {
            // The cache has no lock and relies on render-thread access. An empty list is cached,
            // but a throwing detection leaves null, so the next read retries.
            _landmarks?.let {
                return it
            }

            // The texture is requested on each cache miss, separately for landmarks and for
            // segmentation.
            val input = requestTexture(input)
            // The detector returns a function, and applying it to this context runs the detection.
            val value = faceDetectorContext.detectLandmarkInternal(input)(this)
            _landmarks = value
            return value
        }

    @RenderThread
    val FilterRecipeDSLContext.segmentation: Segmentation
        get() {
            _segmentation?.let {
                return it
            }

            val input = requestTexture(input)
            val value = faceDetectorContext.detectSegmentationInternal(input)(this)
            _segmentation = value
            return value
        }
}
