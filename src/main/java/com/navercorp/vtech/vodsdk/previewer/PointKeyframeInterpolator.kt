/*
 * Evaluates a position animation as a PointF by easing x and y separately between the surrounding
 * keyframes. No fill mode is passed, so the base class default applies.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.graphics.PointF
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

class PointKeyframeInterpolator(
        info: AnimationItemInfo.PositionAnimation
) : KeyFrameAnimator<PointF, AnimationItemInfo.PositionKeyFrame>(
        animation = info
) {
    /**
     * Both axes share the same time span and the start keyframe's easing, so they move in step.
     * The results are narrowed from Double to Float for PointF.
     */
    override fun interpolate(
            clockTimeUs: Long,
            startKeyFrame: AnimationItemInfo.PositionKeyFrame,
            endKeyFrame: AnimationItemInfo.PositionKeyFrame
    ): PointF = PointF(
            AnimationUtils2.animateValue(
                    clockTimeUs = clockTimeUs,
                    startTimeUs = startKeyFrame.timeUs,
                    endTimeUs = endKeyFrame.timeUs,
                    startValue = startKeyFrame.x,
                    endValue = endKeyFrame.x,
                    interpolator = startKeyFrame.interpolator
            ).toFloat(),
            AnimationUtils2.animateValue(
                    clockTimeUs = clockTimeUs,
                    startTimeUs = startKeyFrame.timeUs,
                    endTimeUs = endKeyFrame.timeUs,
                    startValue = startKeyFrame.y,
                    endValue = endKeyFrame.y,
                    interpolator = startKeyFrame.interpolator
            ).toFloat()
    )

    /**
     * Returns a new keyframe at timeUs with keyFrame's position and easing; the input keyframe is
     * left unchanged.
     */
    override fun copyKeyFrameAt(
            keyFrame: AnimationItemInfo.PositionKeyFrame,
            timeUs: Long
    ): AnimationItemInfo.PositionKeyFrame = AnimationItemInfo.PositionKeyFrame(
            timeUs = timeUs,
            x = keyFrame.x,
            y = keyFrame.y,
            interpolator = keyFrame.interpolator
    )
}
