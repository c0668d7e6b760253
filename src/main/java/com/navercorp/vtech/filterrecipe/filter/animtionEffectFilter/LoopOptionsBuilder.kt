/*
 * Builds LoopOptions, defaulting to LOOP with count Int.MAX_VALUE.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class LoopOptionsBuilder {
    var type = AnimationInfo.LoopOptionType.LOOP

    var count = Int.MAX_VALUE

    fun build(): AnimationItemInfo.LoopOptions = AnimationItemInfo.LoopOptions(type, count)
}
