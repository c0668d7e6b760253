/*
 * Describes a stamp filter. It owns one StampFilterContext built from the StampInfo and stamps
 * each image through that context at the frame time. It also creates a StampFilterControl that
 * drives the same context.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.stamp.StampFilterContext
import com.navercorp.vtech.filterrecipe.filter.stamp.StampInfo
import com.navercorp.vtech.filterrecipe.filter.stamp.stamp

class StampFilterBlueprint(val stampInfo: StampInfo) : FilterBlueprint() {
    /**
     * Created once per blueprint, so rendering and the control share state such as added points.
     */
    val stampFilterContext = StampFilterContext(stampInfo)

    override fun applyFilter(
        image: Image,
        timeUs: Long,
        faceResult: FaceDetectionResult?,
        secondFaceResult: FaceDetectionResult?
    ): Image = image.stamp(stampFilterContext, timeUs)

    override fun createControl(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper): Filter.Control =
        StampFilterControl(parent, zOrderHelper, this)
}
