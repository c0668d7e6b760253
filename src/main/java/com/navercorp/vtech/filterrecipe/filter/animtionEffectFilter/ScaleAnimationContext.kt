/*
 * Evaluates a ScaleAnimation over time by giving the base context two things: a way to blend two
 * scale keyframes and a way to retime a keyframe.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationInfo.Preset
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.ScaleAnimation
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.ScaleKeyFrame

class ScaleAnimationContext(
    info: ScaleAnimation
) : AnimationEffectItemsContext<Double, ScaleKeyFrame>(info = info) {
    override fun interpolate(
        clockTimeUs: Long,
        startKeyFrame: ScaleKeyFrame,
        endKeyFrame: ScaleKeyFrame
    ): Double {
        // The start keyframe's interpolator shapes the whole segment up to the end keyframe.
        return interpolate(
            clockTimeUs = clockTimeUs,
            startTimeUs = startKeyFrame.timeUs,
            endTimeUs = endKeyFrame.timeUs,
            startValue = startKeyFrame.scale,
            endValue = endKeyFrame.scale,
            interpolator = startKeyFrame.interpolator,
        )
    }

    override fun updateKeyFrameTime(
        keyFrame: ScaleKeyFrame,
        timeUs: Long
    ): ScaleKeyFrame {
        // Builds a new keyframe instead of changing the given one, and keeps its scale and
        // interpolator.
        return ScaleKeyFrame(timeUs, keyFrame.scale, keyFrame.interpolator)
    }

    /**
     * Reads the preset back from info through a cast to ScaleAnimation, the type the constructor
     * takes.
     */
    val preset: Preset
        get() = (info as ScaleAnimation).preset
}
