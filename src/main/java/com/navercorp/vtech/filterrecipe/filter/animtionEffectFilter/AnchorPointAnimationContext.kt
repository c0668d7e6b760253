/*
 * Computes the anchor point position at a clock time from a start and an end keyframe. x and y are
 * interpolated separately over the same time span, both with the start keyframe's interpolator,
 * and then combined into a PointF. updateKeyFrameTime returns a copy of a keyframe at a new time.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.graphics.PointF
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.AnchorPointAnimation
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.AnchorPointKeyFrame

class AnchorPointAnimationContext(
    info: AnchorPointAnimation
) : AnimationEffectItemsContext<PointF, AnchorPointKeyFrame>(
    info
) {
    override fun interpolate(
        clockTimeUs: Long,
        startKeyFrame: AnchorPointKeyFrame,
        endKeyFrame: AnchorPointKeyFrame
    ): PointF {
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
        // Coordinates are computed as doubles and narrowed to Float only here.
        return PointF(
            x.toFloat(),
            y.toFloat()
        )
    }

    override fun updateKeyFrameTime(keyFrame: AnchorPointKeyFrame, timeUs: Long): AnchorPointKeyFrame {
        // The keyframe is rebuilt, not changed, so only its time differs.
        return AnchorPointKeyFrame(
            timeUs,
            keyFrame.x,
            keyFrame.y,
            keyFrame.interpolator
        )
    }
}
