/*
 * Collects opacity animations in DSL blocks: each opacityAnimation call configures a fresh
 * OpacityAnimationBuilder, builds it at once and appends the result in call order.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class OPACITY_ANIMATIONS : ArrayList<AnimationItemInfo.OpacityAnimation>() {
    @Suppress("RedundantOverride")
    override fun removeAt(index: Int): AnimationItemInfo.OpacityAnimation {
        return super.removeAt(index)
    }

    fun opacityAnimation(block: OpacityAnimationBuilder.() -> Unit) =
        add(OpacityAnimationBuilder().apply(block).build())
}
