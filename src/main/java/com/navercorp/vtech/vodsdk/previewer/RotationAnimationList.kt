/*
 * A list of rotation animation items that DSL blocks fill with addItem, which builds each item
 * from a fresh builder.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

@AnimationInfoDsl
class RotationAnimationList: ArrayList<AnimationItemInfo.RotationAnimation>() {
    fun addItem(block: RotationAnimationBuilder.() -> Unit) = add(
        RotationAnimationBuilder().apply(block).build()
    )
}
