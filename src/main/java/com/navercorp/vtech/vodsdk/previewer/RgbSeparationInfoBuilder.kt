/*
 * DSL builder that keeps three Float values, each -1 until set, and passes them in order to
 * RgbSeparationInfo. Repeated build calls reflect the latest setters.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationInfoDsl
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.RgbSeparationInfo

@AnimationInfoDsl
class RgbSeparationInfoBuilder() {
    private var first: Float = -1f
    private var second: Float = -1f
    private var third: Float = -1f
    fun setFirst(value: Float) {
        first = value
    }
    fun setSecond(value : Float) {
        second = value
    }
    fun setThird(value : Float) {
        third = value
    }

    fun build() = RgbSeparationInfo(first, second, third)
}
