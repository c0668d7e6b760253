/*
 * Keyframe animator for anchor points: x and y are interpolated separately between the surrounding
 * keyframes, and retimed copies keep each frame's position and interpolator.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.graphics.PointF
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

internal class PointAnimator(info: AnimationItemInfo.AnchorPointAnimation) :
    KeyFrameAnimator<PointF, AnimationItemInfo.AnchorPointKeyFrame>(info) {

    override fun interpolate(clockTimeUs: Long, startKeyFrame: AnimationItemInfo.AnchorPointKeyFrame, endKeyFrame: AnimationItemInfo.AnchorPointKeyFrame): PointF {
        // Both axes use the start keyframe's interpolator and the same time window, so x and y
        // move in step; the results are narrowed to Float for PointF.
        val x = AnimationUtils2.animateValue(
            clockTimeUs,
            startKeyFrame.timeUs, endKeyFrame.timeUs, startKeyFrame.x, endKeyFrame.x,
            startKeyFrame.interpolator
        )
        val y = AnimationUtils2.animateValue(
            clockTimeUs,
            startKeyFrame.timeUs, endKeyFrame.timeUs, startKeyFrame.y, endKeyFrame.y,
            startKeyFrame.interpolator
        )
        return PointF(x.toFloat(), y.toFloat())
    }

    /**
     * Only the time changes, which lets the base class shift frames into later loop iterations or
     * reversed passes.
     */
    override fun copyKeyFrameAt(keyFrame: AnimationItemInfo.AnchorPointKeyFrame, timeUs: Long): AnimationItemInfo.AnchorPointKeyFrame {
        return AnimationItemInfo.AnchorPointKeyFrame(timeUs, keyFrame.x, keyFrame.y, keyFrame.interpolator)
    }
}
