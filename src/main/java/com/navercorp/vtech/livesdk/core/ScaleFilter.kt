/*
 * Filter blueprint that scales each image by its mutable scale factor and creates a
 * RescaleFilterControl bound to itself. scale is read on every applyFilter call, so a change
 * applies from the next frame. The pts and face results are ignored.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.scale

class ScaleFilter internal constructor(
    var scale: Float,
) : FilterBlueprint() {

    override fun applyFilter(image: Image, pts: Long, lastResult: FaceDetectionResult?, currentResult: FaceDetectionResult?) =
        image.scale(scale)

    override fun createControl(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper): Filter.Control {
        return RescaleFilterControl(parent, zOrderHelper, this)
    }
}
