/*
 * Holds an RGB separation radius, angle and z-order, each defaulting to -1, and passes them to
 * RgbSeparationInfo.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

@AnimationInfoDsl
class RgbSeparationInfoBuilder {
    var radius: Float = -1.0f
    var angle: Float = -1.0f
    var zOrder: Float = -1.0f

    fun build() : RgbSeparationInfo = RgbSeparationInfo(radius, angle, zOrder)
}
