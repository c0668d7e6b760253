/*
 * List that sequenceAnimation appends to, one animation per call, each configured on a fresh
 * SequenceAnimationBuilder.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class SEQUENCE_ANIMATIONS : ArrayList<AnimationItemInfo.SequenceAnimation>() {

    fun sequenceAnimation(block: SequenceAnimationBuilder.() -> Unit): Boolean {
        val builder = SequenceAnimationBuilder()
        builder.block()
        return add(builder.build())
    }

}
