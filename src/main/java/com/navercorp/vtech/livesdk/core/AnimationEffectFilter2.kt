/*
 * Applies an animation effect to each frame, timed by the frame timestamp and driven by a context
 * object that this filter frees in onRelease. It builds its own control through FilterControlImpl.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationEffectFilterContext
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.animationEffect
import com.navercorp.vtech.filterrecipe.util.milliseconds

class AnimationEffectFilter2(
    internal val context: AnimationEffectFilterContext
) : FilterBlueprint2() {

    override fun applyFilter(
        image: Image,
        timestamp: Long,
        faceDetection: FaceDetectionResult?,
        unused: FaceDetectionResult?
    ): Image {
        // The timestamp goes through the milliseconds extension before it reaches the effect. Both
        // face detection inputs are ignored.
        return image.animationEffect(
            context,
            timestamp.milliseconds)
    }

    override fun createControl(
        parent: AVCaptureMgr,
        zOrderHelper: ZOrderHelper
    ): Filter.Control = FilterControlImpl(parent, zOrderHelper, this)

    override fun onRelease() {
        context.release()
    }
}
