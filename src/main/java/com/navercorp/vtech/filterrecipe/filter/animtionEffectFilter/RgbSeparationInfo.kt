/*
 * An immutable value that holds a radius, an angle and the zOrder required by BaseAnimationInfo.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

data class RgbSeparationInfo(
    val radius: Float,
    val angle: Float,
    override val zOrder: Float
) : BaseAnimationInfo
