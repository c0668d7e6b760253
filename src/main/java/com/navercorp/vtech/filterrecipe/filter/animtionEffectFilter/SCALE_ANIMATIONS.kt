/*
 * List that scaleAnimation appends to, one animation per call, each configured on a fresh
 * ScaleAnimationBuilder.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class SCALE_ANIMATIONS : ArrayList<AnimationItemInfo.ScaleAnimation>() {

    fun scaleAnimation(block: ScaleAnimationBuilder.() -> Unit): Boolean {
        val builder = ScaleAnimationBuilder()
        builder.block()
        return add(builder.build())
    }

}
