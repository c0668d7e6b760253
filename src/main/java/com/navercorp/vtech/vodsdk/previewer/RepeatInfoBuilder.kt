/*
 * Builds loop options from a repeat mode and count, defaulting to LOOP with Int.MAX_VALUE
 * repetitions, the largest count an Int can hold.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.RepeatMode

@AnimationInfoDsl
class RepeatInfoBuilder {
    var mode: RepeatMode = RepeatMode.LOOP
    var count: Int = Int.MAX_VALUE

    fun build(): AnimationItemInfo.LoopOptions {
        return AnimationItemInfo.LoopOptions(
            mode,
            count
        )
    }
}
