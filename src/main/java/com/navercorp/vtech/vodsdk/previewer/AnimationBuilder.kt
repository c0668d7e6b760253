/*
 * DSL builder that turns looping, loop options, duration and hue keyframes into an
 * AnimationItemInfo.HueAnimation. Setters may be called in any order before build. Keyframes
 * accumulate across addKeyframes calls rather than replacing earlier ones.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

@AnimationInfoDsl
class AnimationBuilder{
    private var looping = false
    private var interpolator: AnimationItemInfo.LoopOptions = defaultLoopInfo
    private var duration: Double = 1.0
    private val keyframes = mutableListOf<AnimationItemInfo.HueKeyFrame>()

    fun setLooping(looping: Boolean){
        this.looping = looping
    }

    fun setInterpolator(interpolator: AnimationItemInfo.LoopOptions){
        this.interpolator = interpolator
    }

    fun setDuration(duration: Double){
        this.duration = duration
    }

    fun addKeyframes(block: MaskInfoList.() -> Unit){
        keyframes.addAll(MaskInfoList().apply(block))
    }

    fun build(): AnimationItemInfo.HueAnimation{
        // With no keyframes, build adds one at time 0 with value 0 so the animation is never
        // empty; this changes the builder itself, so a later build keeps that keyframe.
        if(keyframes.isEmpty()){
            addKeyframes {
                add(
                    KeyFrameBuilder().apply {
                        time = 0.0
                        value = 0.0
                    }.build()
                )
            }
        }
        return AnimationItemInfo.HueAnimation(
            looping,
            interpolator,
            duration,
            keyframes
        )
    }
}
