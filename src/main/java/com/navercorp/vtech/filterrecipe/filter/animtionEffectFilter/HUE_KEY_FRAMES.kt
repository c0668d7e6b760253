/*
 * DSL list of hue key frames. Each keyframe call builds one frame from a fresh builder and appends
 * it in call order.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class HUE_KEY_FRAMES : ArrayList<AnimationItemInfo.HueKeyFrame>() {
    fun keyframe(block: HueKeyFrameBuilder.() -> Unit) {
        val builder = HueKeyFrameBuilder().also(block)
        add(builder.build())
    }
}
