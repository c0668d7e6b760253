/*
 * Filter blueprint that draws doodles onto each image through a doodle renderer context and
 * creates a matching control.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.doodle.DoodleFilterRendererContext
import com.navercorp.vtech.filterrecipe.filter.doodle.doodle

class DoodleFilterBlueprint(
    val context: DoodleFilterRendererContext,
) : BaseFilterBlueprint() {

    /**
     * Timestamp and both face results are ignored, so the output depends only on the image and the
     * context.
     */
    override fun applyFilter(
        image: Image,
        pts: Long,
        faceDetection: FaceDetectionResult?,
        faceDetection2: FaceDetectionResult?
    ): Image = image.doodle(context)

    /**
     * Releases the renderer context that applyFilter draws with.
     */
    override fun onRelease() {
        context.release()
    }

    override fun createControl(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper): Filter.Control {
        return DoodleFilterControl(parent, zOrderHelper, this)
    }
}
