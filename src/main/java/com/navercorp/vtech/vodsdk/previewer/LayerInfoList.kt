/*
 * A list of hue animations whose addLayer runs the block on a new AnimationBuilder and appends the
 * result it builds.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

@AnimationInfoDsl
class LayerInfoList : ArrayList<AnimationItemInfo.HueAnimation>() {
    fun addLayer(block: AnimationBuilder.() -> Unit): Boolean {
        val builder = AnimationBuilder()
        block(builder)
        // The Boolean comes from ArrayList.add, which always returns true.
        return this.add(builder.build())
    }
}
