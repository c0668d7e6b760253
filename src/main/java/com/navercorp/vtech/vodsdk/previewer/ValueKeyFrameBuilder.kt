/*
 * DSL builder for a single scalar keyframe, emitted as a ScaleKeyFrame with its time, value and
 * easing.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.Easing

@AnimationInfoDsl
class ValueKeyFrameBuilder {
    private var timeSeconds = 0.0
    private var value = 0.0
    private var interpolation = Easing.LINEAR
    fun setValue(v: Double) {
        value = v
    }

    fun setInterpolation(i: Easing) {
        interpolation = i
    }

    fun setTimeSeconds(t: Double) {
        timeSeconds = t
    }

    fun build(): AnimationItemInfo.ScaleKeyFrame {
        // Time is converted from seconds to microseconds with truncation, so 0.5 s becomes 500000
        // µs; value goes in as the second positional argument.
        return AnimationItemInfo.ScaleKeyFrame(timeUs = (timeSeconds * 1000000).toLong(), value, interpolation)
    }
}
