/*
 * Collects anchor point key frames through a DSL and packs them, with looping, timing and scale,
 * into an anchor point animation. Frames from each addKeyFrames call are appended in order. If
 * none were added, build inserts one frame at time zero positioned at (0, 0), so the animation
 * always has at least one frame.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

@AnimationInfoDsl
class VectorAnimationBuilder {
    var looping: Boolean = false
    var timing: AnimationItemInfo.LoopOptions = defaultLoopInfo
    var scale: Double = 1.0
    private val keyFrames =
        mutableListOf<AnimationItemInfo.AnchorPointKeyFrame>()

    fun addKeyFrames(block: TransformItemList.() -> Unit) {
        keyFrames += TransformItemList().apply {
            block()
        }
    }

    fun build(): AnimationItemInfo.AnchorPointAnimation {

        if (keyFrames.isEmpty()) {
            addKeyFrames {
                add(
                    PointKeyFrameBuilder().apply {
                        setTimeSeconds(0.0)
                        setPositionX(0.0)
                        setPositionY(0.0)
                    }.build()
                )
            }
        }

        return AnimationItemInfo.AnchorPointAnimation(
            looping,
            timing,
            scale,
            keyFrames
        )
    }
}
