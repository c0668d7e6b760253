/*
 * Assembles an OpacityAnimation from loop settings, aspect ratio and keyframes. Each keyframes
 * block fills an OPACITY_KEY_FRAMES list and appends all of it to the private list, so repeated
 * blocks accumulate.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class OpacityAnimationBuilder {
    var loopEnabled: Boolean = false
    var loopOptions: AnimationItemInfo.LoopOptions = emptyLoopOptions()
    var aspectRatio: Double = 1.0
    private val keyframes = ArrayList<AnimationItemInfo.OpacityKeyFrame>()


    fun build(): AnimationItemInfo.OpacityAnimation {
        // if user doesn't define keyframes, default keyframes are used
        if (keyframes.isEmpty()) {
            keyframes {
                keyframe {
                    time = 0.0
                    opacity = 0.0
                }
            }
        }
        return AnimationItemInfo.OpacityAnimation(
            loopEnabled,
            loopOptions,
            aspectRatio,
            keyframes
        )
    }

    fun keyframes(block: OPACITY_KEY_FRAMES.() -> Unit) {
        keyframes.addAll(
            OPACITY_KEY_FRAMES().apply(block)
        )
    }
}
