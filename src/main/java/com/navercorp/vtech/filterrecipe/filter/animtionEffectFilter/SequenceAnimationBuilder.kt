/*
 * Gathers sequence keyframes with loop, aspect-ratio and fill-mode settings through a DSL and
 * packs them into a SequenceAnimation.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.LoopOptions
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.SequenceAnimation
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationItemInfo.SequenceKeyFrame

@AnimationInfoDsl
class SequenceAnimationBuilder {
    var loopEnabled = false
    var loopOptions: LoopOptions = emptyLoopOptions()
    var aspectRatio = 1.0
    /**
     * Defaults to BOTH. SequenceAnimationContext hands this value to its base context.
     */
    var fillMode = AnimationInfo.FillMode.BOTH
    private val keyframes = mutableListOf<SequenceKeyFrame>()

    fun keyframes(block: SEQUENCE_KEY_FRAMES.() -> Unit) {
        keyframes += SEQUENCE_KEY_FRAMES().apply(block)
    }

    /**
     * Unlike the scale builder, this adds no default keyframe. The animation gets whatever list
     * was built, even an empty one.
     */
    fun build(): SequenceAnimation {
        return SequenceAnimation(
            loopEnabled = loopEnabled,
            loopOptions = loopOptions,
            aspectRatio = aspectRatio,
            fillMode = fillMode,
            keyframes = keyframes,
        )
    }
}
