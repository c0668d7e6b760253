/*
 * Each positionAnimation block configures a fresh PositionAnimationBuilder, and the built
 * animation is appended to this list.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class POSITION_ANIMATIONS : ArrayList<AnimationItemInfo.PositionAnimation>() {
    fun positionAnimation(block: PositionAnimationBuilder.() -> Unit): Boolean =
        add(PositionAnimationBuilder().apply(block).build())
}
