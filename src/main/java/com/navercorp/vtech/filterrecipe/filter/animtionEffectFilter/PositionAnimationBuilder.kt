/*
 * Builds a PositionAnimation from loop settings, aspect ratio and the keyframes gathered through
 * keyframes blocks, and build supplies a default keyframe when none were given.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class PositionAnimationBuilder {
    var loopEnabled: Boolean = false
    var loopOptions: AnimationItemInfo.LoopOptions = emptyLoopOptions()
    var aspectRatio: Double = 1.0
    /**
     * Gathers keyframes from every keyframes call, in call order.
     */
    private val keyframes: MutableList<AnimationItemInfo.PositionKeyFrame> = mutableListOf()

    fun build(): AnimationItemInfo.PositionAnimation {
        // Without keyframes, fall back to a single keyframe at the origin
        if (keyframes.isEmpty()) {
            keyframes {
                keyframe {
                    time = 0.0
                    x = 0.0
                    y = 0.0
                }
            }
        }
        return AnimationItemInfo.PositionAnimation(
            loopEnabled = loopEnabled,
            loopOptions = loopOptions,
            aspectRatio = aspectRatio,
            keyframes = keyframes
        )
    }

    /**
     * Can be called more than once, and each call appends to the earlier keyframes instead of
     * replacing them.
     */
    fun keyframes(block: POSITION_KEY_FRAMES.() -> Unit) {
        keyframes.addAll(POSITION_KEY_FRAMES().apply(block))
    }
}
