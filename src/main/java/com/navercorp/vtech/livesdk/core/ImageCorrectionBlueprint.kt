/*
 * Holds six mutable correction values and passes all of them to imageCorrection on every
 * applyFilter call. A value changed through ImageCorrectionControl therefore shows on the next
 * image processed. The timestamp and face results are ignored.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.imageCorrection

internal class ImageCorrectionBlueprint(
        var brightness: Float,
        var exposure: Float,
        var contrast: Float,
        var saturation: Float,
        var tint: Float,
        var temperature: Float) : FilterBlueprint() {

    override fun applyFilter(image: Image, timestamp: Long, trackingSuccessFace: FaceDetectionResult?, detectionSuccessFace: FaceDetectionResult?): Image {
        return image.imageCorrection(brightness, exposure, contrast, saturation, tint, temperature)
    }

    override fun createControl(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper): Filter.Control {
        return ImageCorrectionControl(parent, zOrderHelper, this)
    }

}
