/*
 * Builds one RotationKeyFrame from a time in seconds, a rotation value and an easing.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

@AnimationInfoDsl
class RotationKeyFrameBuilder {
    /**
     * For example, 1.5 becomes 1500000 µs in build(), and toLong drops any fraction of a
     * microsecond.
     */
    private var time: Double = 0.0
    private var value: Double = 0.0
    /**
     * LINEAR applies unless setInterpolation is called.
     */
    private var interpolation: StickerAnimationInfo.Easing =
        StickerAnimationInfo.Easing.LINEAR

    fun setValue(value: Double) {
        this.value = value
    }

    fun setInterpolation(interpolation: StickerAnimationInfo.Easing) {
        this.interpolation = interpolation
    }

    fun setTime(time: Double) {
        this.time = time
    }

    fun build(): AnimationItemInfo.RotationKeyFrame {
        // Time is given in seconds and stored in microseconds
        return AnimationItemInfo.RotationKeyFrame(
            (time * 1000000L).toLong(),
            value,
            interpolation
        )
    }
}
