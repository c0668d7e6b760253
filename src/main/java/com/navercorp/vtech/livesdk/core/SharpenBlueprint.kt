/*
 * A sharpening filter blueprint: each frame is sharpened with the current sharpness, and its
 * control is a SharpenFilterControl bound to this blueprint.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.sharpen

class SharpenBlueprint(var sharpness: Float) : FilterBlueprint() {

    override fun applyFilter(
        image: Image,
        ms: Long,
        result: FaceDetectionResult?,
        lastResult: FaceDetectionResult?
    ): Image {
        // Time and face-detection inputs are ignored. sharpness is read on every call, so a change
        // affects the next frame.
        return image.sharpen(sharpness)
    }

    override fun createControl(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper): Filter.Control {
        return SharpenFilterControl(parent, zOrderHelper, this)
    }

}
