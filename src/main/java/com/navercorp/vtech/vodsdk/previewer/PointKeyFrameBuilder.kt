/*
 * DSL builder for an anchor-point keyframe; time, x and y default to zero and easing defaults to
 * LINEAR.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.Easing

@AnimationInfoDsl
class PointKeyFrameBuilder {
    private var timeSeconds = 0.0
    private var positionX = 0.0
    private var positionY = 0.0
    private var interpolation = Easing.LINEAR
    fun setTimeSeconds(value: Double) {
        timeSeconds = value
    }

    fun setInterpolation(value: Easing) {
        interpolation = value
    }

    fun setPositionX(value: Double) {
        positionX = value
    }
    fun setPositionY(value: Double) {
        positionY = value
    }

    fun build(): AnimationItemInfo.AnchorPointKeyFrame {
        // Seconds become microseconds by multiplying by 1,000,000 and truncating toward zero, so
        // 2.25 s gives 2250000 µs.
        return AnimationItemInfo.AnchorPointKeyFrame(timeUs = (timeSeconds * 1000000).toLong(), x = positionX, y = positionY, interpolator = interpolation)
    }
}
