/*
 * Collects opacity keyframes in DSL blocks: each keyframe call builds one OpacityKeyFrame from a
 * fresh OpacityKeyFrameBuilder and appends it, keeping declaration order.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class OPACITY_KEY_FRAMES : ArrayList<AnimationItemInfo.OpacityKeyFrame>() {
    @Suppress("RedundantOverride")
    override fun removeAt(index: Int): AnimationItemInfo.OpacityKeyFrame {
        return super.removeAt(index)
    }

    fun keyframe(block: OpacityKeyFrameBuilder.() -> Unit) {
        add(OpacityKeyFrameBuilder().apply(block).build())
    }
}
