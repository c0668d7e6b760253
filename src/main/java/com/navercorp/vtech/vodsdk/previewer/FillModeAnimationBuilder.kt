/*
 * Collects scale key frames through a DSL and packs them, with looping, timing, scale and a fit
 * mode, into a scale animation. Frames from each addKeyFrames call accumulate in call order. If
 * none were added, build inserts one frame at time zero with value 1.0, so an empty builder yields
 * a constant scale of one.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.FitMode

@AnimationInfoDsl
class FillModeAnimationBuilder {
    var looping: Boolean = false
    var timing: AnimationItemInfo.LoopOptions = defaultLoopInfo
    var scale: Double = 1.0
    /**
     * Handed to the animation as its fit mode; stays NONE unless set.
     */
    var fillMode: FitMode = FitMode.NONE
    private val keyFrames =
        mutableListOf<AnimationItemInfo.ScaleKeyFrame>()

    fun addKeyFrames(block: ScaleKeyframeList.() -> Unit) {
        keyFrames += ScaleKeyframeList().apply {
            block()
        }
    }

    fun build(): AnimationItemInfo.ScaleAnimation {
        if (keyFrames.isEmpty()) {
            addKeyFrames {
                add(
                    ValueKeyFrameBuilder().apply {
                        setTimeSeconds(0.0)
                        setValue(1.0)
                    }.build()
                )
            }
        }
        return AnimationItemInfo.ScaleAnimation(
            looping,
            timing,
            scale,
            fillMode,
            keyFrames
        )
    }
}
