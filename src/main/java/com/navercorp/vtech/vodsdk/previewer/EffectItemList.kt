/*
 * Sequence animation list for the DSL: each addItem configures a new AnimationItemBuilder with the
 * block and returns add's result.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

@AnimationInfoDsl
class EffectItemList : ArrayList<AnimationItemInfo.SequenceAnimation>() {
    fun addItem(block: AnimationItemBuilder.() -> Unit): Boolean {
        return add(AnimationItemBuilder().apply(block).build())
    }
}
