/*
 * Collects scale keyframes: each keyframe call configures a fresh ScaleKeyFrameBuilder and appends
 * its result in call order.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class SCALE_KEY_FRAMES : ArrayList<AnimationItemInfo.ScaleKeyFrame>() {

    fun keyframe(block: ScaleKeyFrameBuilder.() -> Unit) {
        val builder = ScaleKeyFrameBuilder()
        builder.block()
        add(builder.build())
    }
}
