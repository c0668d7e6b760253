/*
 * Holds one key frame's DSL settings and builds a HueKeyFrame from them.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class HueKeyFrameBuilder {
    var hue = 0.0

    var time = 0.0  // 초 단위의 시간

    var interpolator = AnimationInfo.Interpolator.LINEAR

    /**
     * Converts seconds to whole microseconds, truncating: time 1.5 gives 1500000.
     */
    fun build(): AnimationItemInfo.HueKeyFrame {
        return AnimationItemInfo.HueKeyFrame(
            (time * 1000 * 1000).toLong(),
            hue,
            interpolator
        )
    }
}
