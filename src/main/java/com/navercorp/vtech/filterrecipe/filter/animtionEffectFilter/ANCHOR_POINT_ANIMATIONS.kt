/*
 * A DSL list where each anchorPointAnimation call configures a fresh builder and appends its built
 * animation.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class ANCHOR_POINT_ANIMATIONS : ArrayList<AnimationItemInfo.AnchorPointAnimation>() {
    fun anchorPointAnimation(block: AnchorPointAnimationBuilder.() -> Unit): Boolean {
        val builder = AnchorPointAnimationBuilder()
        builder.block()
        return this.add(builder.build())
    }
}
