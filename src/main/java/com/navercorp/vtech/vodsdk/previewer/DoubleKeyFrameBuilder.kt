/*
 * Builds one opacity key frame from a time in seconds, a value and an easing; they default to
 * zero, zero and linear.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.Easing

@AnimationInfoDsl
class DoubleKeyFrameBuilder {
    var time: Double = 0.0
    var value: Double = 0.0
    var interpolation: Easing = Easing.LINEAR

    fun build(): AnimationItemInfo.OpacityKeyFrame {
        // Seconds become microseconds and are truncated toward zero, e.g. 1.5 s gives 1500000.
        return AnimationItemInfo.OpacityKeyFrame(
            (time * 1000000).toLong(),
            value,
            interpolation
        )
    }
}
