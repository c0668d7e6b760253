/*
 * Gathers scale keyframes plus loop, aspect-ratio and preset settings through a DSL and packs them
 * into a ScaleAnimation. Each keyframes block appends to one private list, which build reads.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.LoopOptions
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.ScaleAnimation
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.ScaleKeyFrame

@AnimationInfoDsl
class ScaleAnimationBuilder {
    var loopEnabled = false
    var loopOptions: LoopOptions = emptyLoopOptions()
    var aspectRatio = 1.0
    var preset = AnimationInfo.Preset.NONE
    private val keyframes = mutableListOf<ScaleKeyFrame>()

    fun keyframes(block: SCALE_KEY_FRAMES.() -> Unit) {
        keyframes += SCALE_KEY_FRAMES().apply(block)
    }

    fun build(): ScaleAnimation {
        // With no keyframes, this adds one that holds scale 1.0 from time 0. It stays in the
        // builder's list, so later builds reuse it instead of adding another.
        if (keyframes.isEmpty()) {
            keyframes {
                keyframe {
                    time = 0.0
                    scale = 1.0
                }
            }
        }

        return ScaleAnimation(
            loopEnabled = loopEnabled,
            loopOptions = loopOptions,
            aspectRatio = aspectRatio,
            preset = preset,
            keyframes = keyframes,
        )
    }
}
