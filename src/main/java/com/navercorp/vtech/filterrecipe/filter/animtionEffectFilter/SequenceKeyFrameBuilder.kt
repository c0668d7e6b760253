/*
 * Turns the DSL settings for one sequence keyframe, with time given in seconds, into a
 * SequenceKeyFrame.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationInfo.Interpolator
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.SequenceKeyFrame

@AnimationInfoDsl
class SequenceKeyFrameBuilder {
    var index = 0
    /**
     * Defaults to one second, which build stores as 1_000_000 microseconds, truncated.
     */
    var time = 1.0
    var interpolator = Interpolator.LINEAR

    fun build(): SequenceKeyFrame {
        return SequenceKeyFrame(
            timeUs = (time * 1_000_000L).toLong(),
            index = index,
            interpolator = interpolator,
        )
    }
}
