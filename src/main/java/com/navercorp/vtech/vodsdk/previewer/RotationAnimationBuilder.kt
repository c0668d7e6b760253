/*
 * Builds a RotationAnimation from repeat, loop options, duration and keyframes. Each addKeyFrames
 * call fills a fresh RotationKeyFrameList and appends its contents to the accumulated list.
 * build() supplies a default keyframe when none were added.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

@AnimationInfoDsl
class RotationAnimationBuilder {
    private var repeat: Boolean = false
    private var interpolator: AnimationItemInfo.LoopOptions =
        defaultLoopInfo
    /**
     * The default of 1.0 applies when setDuration is never called.
     */
    private var duration: Double = 1.0
    private val keyFrames: MutableList<AnimationItemInfo.RotationKeyFrame> = mutableListOf()

    fun setRepeat(repeat: Boolean) {
        this.repeat = repeat
    }

    fun setInterpolator(interpolator: AnimationItemInfo.LoopOptions) {
        this.interpolator = interpolator
    }

    fun setDuration(duration: Double) {
        this.duration = duration
    }

    /**
     * Calls accumulate, so two blocks of three keyframes each leave six keyframes, in call order.
     */
    fun addKeyFrames(block: RotationKeyFrameList.() -> Unit) {
        val keyFrameList = RotationKeyFrameList()
        block(keyFrameList)
        keyFrames.addAll(keyFrameList)
    }

    /**
     * The fallback keyframe is time 0 µs, rotation 0.0, LINEAR easing. It is added to keyFrames
     * itself, so a later build() finds one keyframe and does not add another.
     */
    fun build(): AnimationItemInfo.RotationAnimation {
        // Without keyframes, fall back to a single keyframe at time 0 with value 0
        if (keyFrames.isEmpty()) addKeyFrames {
            add(RotationKeyFrameBuilder().apply {
                setTime(0.0)
                setValue(0.0)
            }.build())
        }
        return AnimationItemInfo.RotationAnimation(
            repeat,
            interpolator,
            duration,
            keyFrames
        )
    }
}
