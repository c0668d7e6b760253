/*
 * Drives a HueAnimation on the clock by giving the generic key-frame context its hue-specific
 * steps: blending two frames and copying a frame with a new time.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

/**
 * HueAnimation을 타임라인에 맞춰 실행하는 컨텍스트
 * @property info 타임라인으로 수행하려는 HueAnimation
 */

class HueAnimationContext(
    info: AnimationItemInfo.HueAnimation
) : AnimationEffectItemsContext<Double, AnimationItemInfo.HueKeyFrame>(info) {

    /**
     * Blends the two frames' hues across their time span, using the start frame's interpolator.
     */
    override fun interpolate(
        clockTimeUs: Long,
        startKeyFrame: AnimationItemInfo.HueKeyFrame,
        endKeyFrame: AnimationItemInfo.HueKeyFrame
    ): Double =
        interpolate(
            clockTimeUs,
            startKeyFrame.timeUs,
            endKeyFrame.timeUs,
            startKeyFrame.hue,
            endKeyFrame.hue,
            startKeyFrame.interpolator
        )

    /**
     * Returns a new frame with only the time replaced. Hue and interpolator are carried over
     * unchanged.
     */
    override fun updateKeyFrameTime(
        keyFrame: AnimationItemInfo.HueKeyFrame,
        timeUs: Long
    ): AnimationItemInfo.HueKeyFrame =
        AnimationItemInfo.HueKeyFrame(
            timeUs = timeUs,
            hue = keyFrame.hue,
            interpolator = keyFrame.interpolator
        )
}
