/*
 * Collects hue animations in a DSL block, appending one built HueAnimation for each hueAnimation
 * call.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class HUE_ANIMATIONS : ArrayList<AnimationItemInfo.HueAnimation>() {
    fun hueAnimation(block: HueAnimationBuilder.() -> Unit): Boolean {
        val builder = HueAnimationBuilder().also(block)
        return add(builder.build())
    }
}
