/*
 * Evaluates an opacity animation over time by giving KeyFrameAnimator its opacity-specific steps.
 * interpolate blends the opacity values of two bracketing frames, and copyKeyFrameAt re-times a
 * frame.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

internal class DoubleEvaluator(info: AnimationItemInfo.OpacityAnimation) :
    KeyFrameAnimator<Double, AnimationItemInfo.OpacityKeyFrame>(info) {
    override fun interpolate(
        clockTimeUs: Long,
        startKeyFrame: AnimationItemInfo.OpacityKeyFrame,
        endKeyFrame: AnimationItemInfo.OpacityKeyFrame
    ): Double {
        // The start frame's interpolator shapes the whole segment up to the end frame; the end
        // frame's easing is not consulted here.
        return AnimationUtils2.animateValue(
            clockTimeUs,
            startKeyFrame.timeUs,
            endKeyFrame.timeUs,
            startKeyFrame.opacity,
            endKeyFrame.opacity,
            startKeyFrame.interpolator
        )
    }

    /**
     * Keeps opacity and easing and replaces only the time, e.g. opacity 0.5 copied to 2000000 µs
     * still reads 0.5.
     */
    override fun copyKeyFrameAt(
        keyFrame: AnimationItemInfo.OpacityKeyFrame, timeUs: Long
    ): AnimationItemInfo.OpacityKeyFrame {
        return AnimationItemInfo.OpacityKeyFrame(
            timeUs,
            keyFrame.opacity,
            keyFrame.interpolator
        )
    }
}
