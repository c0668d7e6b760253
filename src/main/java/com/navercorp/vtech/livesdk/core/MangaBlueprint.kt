/*
 * Blueprint for the manga effect: it runs each frame through manga() and creates a
 * MangaFilterControl tied to this blueprint.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.manga

internal class MangaBlueprint : FilterBlueprint2(null) {
    /**
     * Only the image is used here; the timestamp and both face detection results are ignored.
     */
    override fun applyFilter(image: Image, timestamp: Long, faceResult: FaceDetectionResult?, prevFaceResult: FaceDetectionResult?): Image {
        return manga(image)
    }

    override fun createControl(
        parent: AVCaptureMgr,
        zOrderHelper: ZOrderHelper
    ): Filter.Control {
        // The control gets this same blueprint instance together with the parent manager and the
        // z-order helper.
        return MangaFilterControl(parent, zOrderHelper,this)
    }
}
