/*
 * Each keyframe block configures a fresh RotationKeyFrameBuilder and appends its built keyframe in
 * call order.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class ROTATION_KEY_FRAMES : ArrayList<AnimationItemInfo.RotationKeyFrame>() {
    fun keyframe(block: RotationKeyFrameBuilder.() -> Unit) {
        add(RotationKeyFrameBuilder().apply(block).build())
    }
}
