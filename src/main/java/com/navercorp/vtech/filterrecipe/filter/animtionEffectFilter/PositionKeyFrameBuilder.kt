/*
 * Describes one position keyframe for the DSL; build turns seconds into whole microseconds,
 * dropping any fraction, so time 0.25 gives timeUs 250000.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class PositionKeyFrameBuilder {
    var time: Double = 0.0
    var x: Double = 0.0
    var y: Double = 0.0
    var interpolator: AnimationInfo.Interpolator = AnimationInfo.Interpolator.LINEAR

    fun build() = AnimationItemInfo.PositionKeyFrame(
        timeUs = (time * 1000000).toLong(),
        x = x,
        y = y,
        interpolator = interpolator
    )
}
