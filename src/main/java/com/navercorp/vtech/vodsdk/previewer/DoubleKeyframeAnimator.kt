/*
 * Hue animator for the generic KeyFrameAnimator. It supplies two things: how to blend two hue
 * keyframes at a clock time, and how to clone a keyframe at a different time.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

class DoubleKeyframeAnimator(info: AnimationItemInfo.HueAnimation): KeyFrameAnimator<Double, AnimationItemInfo.HueKeyFrame>(info) {
    override fun interpolate(
        clockTimeUs: Long,
        startKeyFrame: AnimationItemInfo.HueKeyFrame,
        endKeyFrame: AnimationItemInfo.HueKeyFrame
    ): Double {
        // The start keyframe's interpolator shapes the whole segment up to the end keyframe.
        return AnimationUtils2.animateValue(
            clockTimeUs = clockTimeUs,
            startTimeUs = startKeyFrame.timeUs,
            endTimeUs = endKeyFrame.timeUs,
            startValue = startKeyFrame.hue,
            endValue = endKeyFrame.hue,
            interpolator = startKeyFrame.interpolator
        )
    }

    /**
     * Hue and interpolator are kept and only the time is replaced.
     */
    override fun copyKeyFrameAt(keyFrame: AnimationItemInfo.HueKeyFrame, timeUs: Long): AnimationItemInfo.HueKeyFrame {
        return AnimationItemInfo.HueKeyFrame(timeUs, keyFrame.hue, keyFrame.interpolator)
    }
}
