/*
 * DSL builder that collects the settings for a sequence animation through setters and packs them
 * into an AnimationItemInfo.SequenceAnimation on build(). Fields never set keep their defaults:
 * disabled, defaultLoopInfo, speed 1.0, fill mode BOTH and no keyframes.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.FillMode

@AnimationInfoDsl
class AnimationItemBuilder {
    private var enabled = false
    private var interpolation = defaultLoopInfo
    private var speed = 1.0
    private var fillMode = FillMode.BOTH
    private val keyFrames = mutableListOf<AnimationItemInfo.SequenceKeyFrame>()

    fun setEnabled(value: Boolean) {
        enabled = value
    }

    fun setInterpolation(value: AnimationItemInfo.LoopOptions) {
        interpolation = value
    }

    fun setSpeed(value: Double) {
        speed = value
    }

    fun setFillMode(value: FillMode) {
        fillMode = value
    }

    fun addKeyFrames(block: TextItemList.() -> Unit) {
        // Each call makes one TextItemList, applies the block to it and appends it to the
        // keyframes as a single entry.
        keyFrames += TextItemList().apply(block)
    }

    fun build(): AnimationItemInfo.SequenceAnimation {
        return AnimationItemInfo.SequenceAnimation(enabled, interpolation, speed, fillMode, keyFrames)
    }
}
