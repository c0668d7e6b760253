/*
 * Drives a scale animation through KeyFrameAnimator. interpolate eases between the scale values of
 * two bracketing frames using the start frame's interpolator. copyKeyFrameAt re-times a frame
 * while keeping its scale and easing. getFillMode reads back the fit mode held by the animation.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.FitMode

internal class FillModeEvaluator(info: AnimationItemInfo.ScaleAnimation) :
    KeyFrameAnimator<Double, AnimationItemInfo.ScaleKeyFrame>(info) {

    override fun interpolate(
        clockTimeUs: Long,
        startKeyFrame: AnimationItemInfo.ScaleKeyFrame,
        endKeyFrame: AnimationItemInfo.ScaleKeyFrame
    ): Double {
        return AnimationUtils2.animateValue(
            clockTimeUs,
            startKeyFrame.timeUs,
            endKeyFrame.timeUs,
            startKeyFrame.scale,
            endKeyFrame.scale,
            startKeyFrame.interpolator
        )
    }

    override fun copyKeyFrameAt(
        keyFrame: AnimationItemInfo.ScaleKeyFrame,
        timeUs: Long
    ): AnimationItemInfo.ScaleKeyFrame {
        // Only the time changes, e.g. scale 2.0 copied to 500000 µs still reads 2.0.
        return AnimationItemInfo.ScaleKeyFrame(
            timeUs,
            keyFrame.scale,
            keyFrame.interpolator
        )
    }

    /**
     * Casts animation to ScaleAnimation, the type this class is constructed with, and returns its
     * preset.
     */
    fun getFillMode(): FitMode {
        return (animation as AnimationItemInfo.ScaleAnimation).preset
    }
}
