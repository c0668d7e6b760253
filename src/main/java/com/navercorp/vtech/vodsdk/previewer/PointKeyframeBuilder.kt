/*
 * Collects a keyframe's time, x, y and easing and builds a position keyframe. The time is
 * converted from seconds into whole microseconds.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

@AnimationInfoDsl
class PointKeyframeBuilder {
    /**
     * With these defaults, an unconfigured keyframe sits at time 0 and point (0, 0) with linear
     * easing.
     */
    private var timeSeconds: Double = 0.0
    private var valueX: Double = 0.0
    private var valueY: Double = 0.0
    private var easing: StickerAnimationInfo.Easing = StickerAnimationInfo.Easing.LINEAR

    fun setTimeSeconds(timeSeconds: Double) {
        this.timeSeconds = timeSeconds
    }

    fun setEasing(easing: StickerAnimationInfo.Easing) {
        this.easing = easing
    }

    fun setValueX(valueX: Double) {
        this.valueX = valueX
    }

    fun setValueY(valueY: Double) {
        this.valueY = valueY
    }

    /**
     * 2.5 s becomes 2500000 µs; any fraction below a microsecond is truncated.
     */
    fun build(): AnimationItemInfo.PositionKeyFrame = AnimationItemInfo.PositionKeyFrame(
            timeUs = (timeSeconds * 1000000L).toLong(),
            x = valueX,
            y = valueY,
            interpolator = easing
    )
}
