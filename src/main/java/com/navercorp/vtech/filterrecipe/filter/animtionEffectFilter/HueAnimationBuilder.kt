/*
 * Collects loop settings, aspect ratio and key frames from DSL blocks into a HueAnimation. Key
 * frames accumulate across repeated keyframes calls.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class HueAnimationBuilder {
    var loopEnabled = false

    var loopOptions = emptyLoopOptions()

    var aspectRatio = 1.0

    private val keyframes: MutableList<AnimationItemInfo.HueKeyFrame> = mutableListOf()

    /**
     * When no key frames were given, adds one frame at time 0 with hue 0, so the animation always
     * has at least one.
     */
    fun build(): AnimationItemInfo.HueAnimation {
        if (keyframes.isEmpty()) {
            keyframes { keyframe { time = 0.0; hue = 0.0 } }
        }

        return AnimationItemInfo.HueAnimation(
            loopEnabled,
            loopOptions,
            aspectRatio,
            keyframes
        )
    }

    fun keyframes(block: HUE_KEY_FRAMES.() -> Unit) {
        keyframes.addAll(HUE_KEY_FRAMES().also(block))
    }
}
