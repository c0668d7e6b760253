/*
 * DSL builder for a rotation animation: each keyframes block fills a fresh ROTATION_KEY_FRAMES
 * list whose contents are appended here in call order, and build() wraps the loop settings, aspect
 * ratio and accumulated frames into a RotationAnimation.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class RotationAnimationBuilder {
    var loopEnabled: Boolean = false
    var loopOptions: AnimationItemInfo.LoopOptions = emptyLoopOptions()
    var aspectRatio: Double = 1.0
    private val keyframes = ArrayList<AnimationItemInfo.RotationKeyFrame>()

    fun build(): AnimationItemInfo.RotationAnimation {
        // With no frames added, a single frame at time 0 and rotation 0 is inserted, so build()
        // does not produce an empty frame list.
        if (keyframes.isEmpty()) {
            keyframes {
                keyframe {
                    time = 0.0
                    rotation = 0.0
                }
            }
        }

        return AnimationItemInfo.RotationAnimation(loopEnabled, loopOptions, aspectRatio, keyframes)
    }

    fun keyframes(block: ROTATION_KEY_FRAMES.() -> Unit) {
        val frames = ROTATION_KEY_FRAMES()
        frames.block()
        this.keyframes.addAll(frames)
    }

}
