/*
 * A tone-curve filter blueprint: each frame runs toneCurve with the renderer context and the
 * current strength, and its control is a ToneCurveFilterControl bound to this blueprint.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.toneCurve.ToneCurveFilterRendererContext
import com.navercorp.vtech.filterrecipe.filter.toneCurve.toneCurve

/**
 * strength defaults to 1. Each instance creates its own ToneCurveFilterRendererContext unless one
 * is passed in, so instances can share a context.
 */
internal class ToneCurveBlueprint(
    var strength: Float = 1F,
    val context: ToneCurveFilterRendererContext = ToneCurveFilterRendererContext()
) : FilterBlueprint() {

    override fun applyFilter(
        image: Image,
        ms: Long,
        result: FaceDetectionResult?,
        lastResult: FaceDetectionResult?
    ): Image = image.toneCurve(context, strength)


    override fun createControl(
        parent: AVCaptureMgr,
        zOrderHelper: ZOrderHelper
    ): Filter.Control =
        ToneCurveFilterControl(parent, zOrderHelper, this)

}
