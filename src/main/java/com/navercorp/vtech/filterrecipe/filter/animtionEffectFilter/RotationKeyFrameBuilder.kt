/*
 * Builds one rotation keyframe, taking time in seconds and storing microseconds; for example, 1.5
 * becomes 1500000, and toLong truncates any fraction.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class RotationKeyFrameBuilder {
    var rotation: Double = 0.0
    var time: Double = 0.0
    var interpolator: AnimationInfo.Interpolator = AnimationInfo.Interpolator.LINEAR

    fun build(): AnimationItemInfo.RotationKeyFrame {
        return AnimationItemInfo.RotationKeyFrame((time * 1000000L).toLong(),
                rotation,
                interpolator)
    }
}
