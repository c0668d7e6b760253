/*
 * Builds one anchor point keyframe, defaulting to time zero at the origin with linear
 * interpolation.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.AnchorPointKeyFrame

@AnimationInfoDsl
class AnchorPointKeyFrameBuilder {
    var time = 0.0
    var x = 0.0
    var y = 0.0
    var interpolator = AnimationInfo.Interpolator.LINEAR

    fun build(): AnchorPointKeyFrame {
        return AnchorPointKeyFrame(
            timeUs = (time * 1000_000).toLong(),
            x = x,
            y = y,
            interpolator = interpolator
        )
    }
}
