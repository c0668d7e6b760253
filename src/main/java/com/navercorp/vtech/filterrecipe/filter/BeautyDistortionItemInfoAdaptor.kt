/*
 * Wraps a distortion ItemInfo so that bulgeScale, shiftX and shiftY are multiplied by a strength
 * factor. Every other property is passed through from base. Each value is read from base on every
 * access.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.filter.BeautyInfo.BeautyDistortionInfo.Center
import com.navercorp.vtech.filterrecipe.filter.BeautyInfo.BeautyDistortionInfo.DiameterType
import com.navercorp.vtech.filterrecipe.filter.BeautyInfo.BeautyDistortionInfo.ItemInfo
import com.navercorp.vtech.filterrecipe.filter.BeautyInfo.BeautyDistortionInfo.Type

data class BeautyDistortionItemInfoAdaptor(
    val base: ItemInfo,
    private val strength: Float
) {
    val name: String get() = base.name
    val type: Type get() = base.type
    val diameterType: DiameterType get() = base.diameterType
    val center: Center get() = base.center
    /**
     * With strength 0.5, a base bulgeScale of 0.4 reads as 0.2.
     */
    val bulgeScale: Float get() = base.bulgeScale * strength
    val bulgeGradient: Float get() = base.bulgeGradient
    val offsetX: Float get() = base.offsetX
    val offsetY: Float get() = base.offsetY
    val isMirrored: Boolean get() = base.isMirrored
    val rotation: Float get() = base.rotation
    val diameterX: Float get() = base.diameterX
    val diameterY: Float get() = base.diameterY
    val shiftX: Float get() = base.shiftX * strength
    val shiftY: Float get() = base.shiftY * strength

    /**
     * Checked on the unscaled base, so an item wrapped with strength 0 still reports itself
     * active.
     */
    val isActive get() = base.isActive()
}
