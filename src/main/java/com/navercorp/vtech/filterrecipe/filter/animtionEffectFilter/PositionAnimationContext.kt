/*
 * Supplies the position-specific parts of AnimationEffectItemsContext: it interpolates a PointF
 * between two keyframes and copies a keyframe with a new time.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.graphics.PointF

class PositionAnimationContext(
    info: AnimationItemInfo.PositionAnimation
) : AnimationEffectItemsContext<PointF, AnimationItemInfo.PositionKeyFrame>(info) {

    override fun interpolate(
        clockTimeUs: Long,
        startKeyFrame: AnimationItemInfo.PositionKeyFrame,
        endKeyFrame: AnimationItemInfo.PositionKeyFrame
    ): PointF {
        // Both axes use the start keyframe's interpolator, so the first keyframe of a segment sets
        // that segment's curve.
        val x = interpolate(
            clockTimeUs,
            startKeyFrame.timeUs,
            endKeyFrame.timeUs,
            startKeyFrame.x,
            endKeyFrame.x,
            startKeyFrame.interpolator
        )

        val y = interpolate(
            clockTimeUs,
            startKeyFrame.timeUs,
            endKeyFrame.timeUs,
            startKeyFrame.y,
            endKeyFrame.y,
            startKeyFrame.interpolator
        )

        // The values are narrowed to Float because PointF stores float coordinates.
        return PointF(x.toFloat(), y.toFloat())
    }

    override fun updateKeyFrameTime(
        keyFrame: AnimationItemInfo.PositionKeyFrame,
        timeUs: Long
    ): AnimationItemInfo.PositionKeyFrame {
        // Keeps x, y and the interpolator and replaces only the time.
        return AnimationItemInfo.PositionKeyFrame(
            timeUs,
            keyFrame.x,
            keyFrame.y,
            keyFrame.interpolator
        )
    }
}
