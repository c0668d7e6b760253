/*
 * A list of position animations filled one element at a time. addKeyFrame runs the block on a
 * fresh KeyframeAnimationBuilder, builds it, appends the result and returns add's Boolean.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

@AnimationInfoDsl
class KeyFrameList : ArrayList<AnimationItemInfo.PositionAnimation>() {
    fun addKeyFrame(block: KeyframeAnimationBuilder.() -> Unit): Boolean {
        val builder = KeyframeAnimationBuilder()
        builder.block()
        return this.add(builder.build())
    }
}
