/*
 * Runs selfieBackgroundBlur on each frame with the current blurRadius and a shared
 * segmentation-mask context, returning the image unchanged on frames without a segmentation
 * result. Releasing the blueprint releases the context, and createControl hands this blueprint to
 * a SelfieBlurControl.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.SegmentationMaskFilterRendererContext
import com.navercorp.vtech.filterrecipe.filter.selfieBackgroundBlur

/**
 * blurRadius is mutable, so a change takes effect from the next applyFilter call.
 */
internal class SelfieBlurFilterBlueprint(var blurRadius: Double = 3.0,
                                private val context: SegmentationMaskFilterRendererContext = SegmentationMaskFilterRendererContext()): FilterBlueprint() {
    private val active = true

    override fun applyFilter(image: Image, timestamp: Long, landmarks: FaceDetectionResult?,
                             segmentation: FaceDetectionResult?): Image {
        return if (segmentation != null) image.selfieBackgroundBlur(blurRadius, segmentation, context) else image
    }

    /**
     * This always returns true, since active is a constant val.
     */
    override fun isTemporal(): Boolean {
        return active
    }

    override fun onRelease() {
        context.release()
    }

    override fun createControl(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper): Filter.Control {
        return SelfieBlurControl(parent, zOrderHelper, this)
    }

}
