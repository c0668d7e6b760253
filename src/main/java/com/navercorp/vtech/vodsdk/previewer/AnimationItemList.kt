/*
 * Anchor-point animation list filled by DSL blocks: each addItem runs the block on a fresh
 * VectorAnimationBuilder and appends the built result.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

@AnimationInfoDsl
class AnimationItemList : ArrayList<AnimationItemInfo.AnchorPointAnimation>() {
    fun addItem(block: VectorAnimationBuilder.() -> Unit): Boolean {
        return add(VectorAnimationBuilder().apply(block).build())
    }
}
