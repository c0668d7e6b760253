/*
 * Collects opacity key frames through a DSL and packs them, with looping, timing and scale, into
 * an opacity animation. Frames from every addKeyFrames call accumulate in call order. If none were
 * added, build inserts one frame at time zero with value zero, so the built animation always has
 * at least one frame.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

@AnimationInfoDsl
class DoubleAnimationBuilder {
    var looping: Boolean = false
    var timing: AnimationItemInfo.LoopOptions = defaultLoopInfo
    var scale: Double = 1.0
    private val keyFrames =
        mutableListOf<AnimationItemInfo.OpacityKeyFrame>()

    /**
     * Every frame the block adds to a fresh ShapeInfoList is appended, so repeated calls
     * concatenate in the order they are made.
     */
    fun addKeyFrames(block: ShapeInfoList.() -> Unit) {
        keyFrames += ShapeInfoList().apply {
            block()
        }
    }

    fun build(): AnimationItemInfo.OpacityAnimation {
        if (keyFrames.isEmpty()) {
            addKeyFrames {
                add(
                    DoubleKeyFrameBuilder().apply {
                        time = 0.0
                        value = 0.0
                    }.build()
                )
            }
        }
        return AnimationItemInfo.OpacityAnimation(
            looping,
            timing,
            scale,
            keyFrames
        )
    }
}
