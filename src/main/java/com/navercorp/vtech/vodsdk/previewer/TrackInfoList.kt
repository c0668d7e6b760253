/*
 * A list of scale animations whose addTrack runs the block on a new FillModeAnimationBuilder and
 * appends the result it builds.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

@AnimationInfoDsl
class TrackInfoList : ArrayList<AnimationItemInfo.ScaleAnimation>() {
    fun addTrack(block: FillModeAnimationBuilder.() -> Unit): Boolean {
        val builder = FillModeAnimationBuilder()
        block(builder)
        // The Boolean comes from ArrayList.add, which always returns true.
        return this.add(builder.build())
    }
}
