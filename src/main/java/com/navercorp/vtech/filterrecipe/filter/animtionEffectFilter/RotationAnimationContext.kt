/*
 * Supplies the rotation-specific hooks for AnimationEffectItemsContext: producing a Double
 * rotation for a clock time between two keyframes, and making a copy of a keyframe at a new time.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

class RotationAnimationContext(
        info: AnimationItemInfo.RotationAnimation
) : AnimationEffectItemsContext<Double, AnimationItemInfo.RotationKeyFrame>(info) {

    override fun interpolate(
            clockTimeUs: Long,
            startKeyFrame: AnimationItemInfo.RotationKeyFrame,
            endKeyFrame: AnimationItemInfo.RotationKeyFrame
    ): Double {
        // The start keyframe's interpolator governs the whole segment up to the end keyframe.
        return interpolate(clockTimeUs,
                startKeyFrame.timeUs, endKeyFrame.timeUs,
                startKeyFrame.rotation, endKeyFrame.rotation,
                startKeyFrame.interpolator)
    }

    /**
     * Returns a new keyframe instead of changing the given one, keeping its rotation and
     * interpolator.
     */
    override fun updateKeyFrameTime(keyFrame: AnimationItemInfo.RotationKeyFrame, timeUs: Long): AnimationItemInfo.RotationKeyFrame {
        return AnimationItemInfo.RotationKeyFrame(timeUs, keyFrame.rotation, keyFrame.interpolator)
    }
}
