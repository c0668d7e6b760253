/*
 * Each rotationAnimation block configures a fresh RotationAnimationBuilder, and the built
 * animation is appended to this list.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class ROTATION_ANIMATIONS : ArrayList<AnimationItemInfo.RotationAnimation>() {
    fun rotationAnimation(block: RotationAnimationBuilder.() -> Unit): Boolean =
        add(RotationAnimationBuilder().apply(block).build())
}
