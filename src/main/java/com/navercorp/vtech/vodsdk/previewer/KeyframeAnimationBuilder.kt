/*
 * Gathers position keyframes and loop settings into a position animation. Keyframes arrive through
 * one or more addKeyframes blocks. build always returns at least one keyframe.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

@AnimationInfoDsl
class KeyframeAnimationBuilder {
    private var enabled: Boolean = false
    private var interpolation: AnimationItemInfo.LoopOptions = defaultLoopInfo
    private var speed: Double = 1.0
    private val keyframes: MutableList<AnimationItemInfo.PositionKeyFrame> = mutableListOf()

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setInterpolation(interpolation: AnimationItemInfo.LoopOptions) {
        this.interpolation = interpolation
    }

    fun setSpeed(speed: Double) {
        this.speed = speed
    }

    /**
     * Each block fills its own list, which is then appended here. Repeated calls therefore add
     * keyframes in call order rather than replacing earlier ones.
     */
    fun addKeyframes(block: PositionKeyFrameList.() -> Unit) {
        val keyframes = PositionKeyFrameList()
        keyframes.block()
        this.keyframes.addAll(keyframes)
    }

    fun build(): AnimationItemInfo.PositionAnimation {
        // Without keyframes, fall back to a single keyframe at time 0 and position (0, 0)
        if (keyframes.isEmpty()) {
            addKeyframes {
                add(PointKeyframeBuilder().apply {
                    setTimeSeconds(0.0)
                    setValueX(0.0)
                    setValueY(0.0)
                }.build())
            }
        }
        return AnimationItemInfo.PositionAnimation(
                loopEnabled = enabled,
                loopOptions = interpolation,
                aspectRatio = speed,
                keyframes = keyframes
        )
    }
}
