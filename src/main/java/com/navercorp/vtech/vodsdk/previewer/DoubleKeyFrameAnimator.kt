/*
 * Computes a rotation value for a given clock time by interpolating between two rotation keyframes
 * through AnimationUtils2.animateValue, and re-times rotation keyframes for the KeyFrameAnimator
 * base class.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

class DoubleKeyFrameAnimator(
    info: AnimationItemInfo.RotationAnimation
) : KeyFrameAnimator<Double, AnimationItemInfo.RotationKeyFrame>(
    info
) {
    override fun interpolate(
        clockTimeUs: Long,
        startKeyFrame: AnimationItemInfo.RotationKeyFrame,
        endKeyFrame: AnimationItemInfo.RotationKeyFrame
    ): Double {
        // The start keyframe's interpolator governs the whole segment up to the end keyframe; the
        // end keyframe's own interpolator is not consulted here.
        return AnimationUtils2.animateValue(
            clockTimeUs,
            startKeyFrame.timeUs,
            endKeyFrame.timeUs,
            startKeyFrame.rotation,
            endKeyFrame.rotation,
            startKeyFrame.interpolator
        )
    }

    /**
     * The result keeps the rotation and interpolator of keyFrame but takes timeUs as its time.
     */
    override fun copyKeyFrameAt(keyFrame: AnimationItemInfo.RotationKeyFrame, timeUs: Long) =
        AnimationItemInfo.RotationKeyFrame(
            timeUs,
            keyFrame.rotation,
            keyFrame.interpolator
        )
}
