/*
 * A blueprint that smooths skin on each frame using fixed V1 parameters plus a per-instance
 * strength, and creates a SkinSmoothControl bound to itself. The parameters come from one
 * SkinSmoothV1InfoBuilder in the companion object, which every instance shares. Face results are
 * ignored.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.SkinSmoothV1InfoBuilder
import com.navercorp.vtech.filterrecipe.filter.skinSmooth

/**
 * strength is mutable and is read on every applyFilter call, so a change applies from the next
 * frame. The default is 1f.
 */
class SkinSmoothBlueprint(var strength: Float = 1f) : FilterBlueprint() {
    override fun applyFilter(image: Image, timestamp: Long, faceResult: FaceDetectionResult?, secondFaceResult: FaceDetectionResult?): Image {
        // The V1 skin smooth parameters with the defaults of SkinSmoothV1InfoBuilder; strength is the intensity.
        val p = DEFAULTS
        return image.skinSmooth(
            p.blurOpacity, p.factor1, p.factor2, p.factor3, p.factor4, p.factor5, p.factor6, p.factor7,
            strength
        )
    }

    private companion object {
        /**
         * Built once for the class and only read here, so every instance passes the same parameter
         * values.
         */
        val DEFAULTS = SkinSmoothV1InfoBuilder()
    }

    override fun createControl(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper): Filter.Control {
        return SkinSmoothControl(parent, zOrderHelper, this)
    }
}
