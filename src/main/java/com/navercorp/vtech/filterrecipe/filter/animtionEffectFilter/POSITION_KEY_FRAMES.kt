/*
 * Each keyframe block configures a fresh PositionKeyFrameBuilder and appends its built keyframe in
 * call order.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class POSITION_KEY_FRAMES : ArrayList<AnimationItemInfo.PositionKeyFrame>() {
    fun keyframe(block: PositionKeyFrameBuilder.() -> Unit) {
        add(PositionKeyFrameBuilder().apply(block).build())
    }
}
