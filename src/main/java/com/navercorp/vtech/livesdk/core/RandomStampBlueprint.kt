/*
 * A blueprint that draws random stamps on each frame and creates a RandomStampControl bound to
 * itself. A single RandomStampContext is built from the info when the blueprint is constructed.
 * That context is reused for every frame, together with the frame's timestamp. Both face results
 * are ignored, so stamping does not depend on face detection.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.randomStamp.RandomStampContext
import com.navercorp.vtech.filterrecipe.filter.randomStamp.RandomStampInfo
import com.navercorp.vtech.filterrecipe.filter.randomStamp.randomStamp

class RandomStampBlueprint(val info: RandomStampInfo) : FilterBlueprint() {
    val context = RandomStampContext(info)

    override fun applyFilter(
        image: Image,
        timestamp: Long,
        faceResult: FaceDetectionResult?,
        secondFaceResult: FaceDetectionResult?
    ): Image {
        return image.randomStamp(context, timestamp)
    }

    override fun createControl(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper): Filter.Control {
        return RandomStampControl(parent, zOrderHelper, this)
    }
}
