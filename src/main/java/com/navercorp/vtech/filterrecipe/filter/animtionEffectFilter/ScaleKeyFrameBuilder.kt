/*
 * Turns the DSL settings for one scale keyframe, with time given in seconds, into a ScaleKeyFrame.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationInfo.Interpolator
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.ScaleKeyFrame

@AnimationInfoDsl
class ScaleKeyFrameBuilder {
    var scale = 0.0
    var time = 0.0
    var interpolator = Interpolator.LINEAR

    fun build(): ScaleKeyFrame {
        // Seconds become whole microseconds, truncated toward zero. For example, 2.25 gives
        // 2_250_000.
        return ScaleKeyFrame(
            timeUs = (time * 1_000_000L).toLong(),
            scale = scale,
            interpolator = interpolator,
        )
    }
}
