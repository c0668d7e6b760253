/*
 * Flips each image along the axis chosen at construction and ignores the timestamp and face
 * results.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.filter.FlipFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.hFlip
import com.navercorp.vtech.filterrecipe.filter.vFlip

internal class FlipFilterBlueprint(val flipType: FlipFilter.Type) : FilterBlueprint() {

    override fun applyFilter(image: Image, timestamp: Long, trackingSuccessFace: FaceDetectionResult?, detectionSuccessFace: FaceDetectionResult?): Image {
        // As an expression, this when must cover every FlipFilter.Type value, so a new constant
        // breaks compilation until it is handled here.
        return when (flipType) {
            FlipFilter.Type.Vertical -> image.vFlip()
            FlipFilter.Type.Horizontal -> image.hFlip()
        }
    }

    /**
     * The control wraps this same blueprint instance.
     */
    override fun createControl(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper): Filter.Control {
        return FlipFilterControl(parent, zOrderHelper, this)
    }
}
