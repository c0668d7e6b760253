/*
 * Supplies the opacity-specific steps to AnimationEffectItemsContext: it interpolates a Double
 * opacity between two keyframes and copies a keyframe with a new time.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

class OpacityAnimationContext(
    info: AnimationItemInfo.OpacityAnimation
) : AnimationEffectItemsContext<Double, AnimationItemInfo.OpacityKeyFrame>(info) {
    /**
     * Passes both keyframe times and opacities to the six-argument interpolate overload, using the
     * start frame's interpolator for the whole segment.
     */
    override fun interpolate(
        clockTimeUs: Long,
        startKeyFrame: AnimationItemInfo.OpacityKeyFrame,
        endKeyFrame: AnimationItemInfo.OpacityKeyFrame
    ): Double =
        interpolate(
            clockTimeUs,
            startKeyFrame.timeUs,
            endKeyFrame.timeUs,
            startKeyFrame.opacity,
            endKeyFrame.opacity,
            startKeyFrame.interpolator
        )

    override fun updateKeyFrameTime(
        keyFrame: AnimationItemInfo.OpacityKeyFrame,
        timeUs: Long
    ): AnimationItemInfo.OpacityKeyFrame = AnimationItemInfo.OpacityKeyFrame(
        timeUs,
        keyFrame.opacity,
        keyFrame.interpolator
    )
}
