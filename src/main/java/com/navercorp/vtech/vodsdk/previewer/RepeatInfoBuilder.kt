package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo

@AnimationInfoDsl
class RepeatInfoBuilder {
    var mode: RepeatMode2 = RepeatMode2.LOOP
    var count: Int = Int.MAX_VALUE

    fun build(): AnimationItemInfo.LoopOptions {
        return AnimationItemInfo.LoopOptions(
            mode,
            count
        )
    }
}
