/*
 * Collects sequence keyframes: each keyframe call configures a fresh SequenceKeyFrameBuilder and
 * appends its result in call order.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class SEQUENCE_KEY_FRAMES : ArrayList<AnimationItemInfo.SequenceKeyFrame>() {

    fun keyframe(block: SequenceKeyFrameBuilder.() -> Unit) {
        val builder = SequenceKeyFrameBuilder()
        builder.block()
        add(builder.build())
    }
}
