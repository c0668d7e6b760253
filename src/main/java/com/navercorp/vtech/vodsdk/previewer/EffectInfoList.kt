/*
 * A list of opacity animations whose addEffect configures a new DoubleAnimationBuilder with the
 * block and appends the result it builds.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

@AnimationInfoDsl
class EffectInfoList : ArrayList<AnimationItemInfo.OpacityAnimation>() {
    fun addEffect(block: DoubleAnimationBuilder.() -> Unit): Boolean {
        val builder = DoubleAnimationBuilder()
        block(builder)
        // ArrayList.add always returns true, so the returned Boolean is always true.
        return this.add(builder.build())
    }
}
