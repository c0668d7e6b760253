/*
 * Collects one opacity keyframe for the DSL; build converts seconds to whole microseconds, so time
 * 1.5 gives timeUs 1500000.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class OpacityKeyFrameBuilder {
    var opacity: Double = 0.0
    var time: Double = 0.0
    var interpolator: AnimationInfo.Interpolator = AnimationInfo.Interpolator.LINEAR

    fun build() = AnimationItemInfo.OpacityKeyFrame(
        timeUs = (time * 1000000).toLong(),
        opacity = opacity,
        interpolator = interpolator
    )
}
