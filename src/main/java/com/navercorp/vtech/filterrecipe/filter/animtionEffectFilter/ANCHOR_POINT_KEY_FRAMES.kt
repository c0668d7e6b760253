/*
 * A DSL list where each keyframe call configures a fresh builder and appends the built keyframe.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class ANCHOR_POINT_KEY_FRAMES : ArrayList<AnimationItemInfo.AnchorPointKeyFrame>() {
    fun keyframe(block: AnchorPointKeyFrameBuilder.() -> Unit) {
        val builder = AnchorPointKeyFrameBuilder()
        builder.block()
        this.add(builder.build())
    }
}
