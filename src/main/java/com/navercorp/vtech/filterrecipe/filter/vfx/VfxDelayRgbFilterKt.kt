/*
 * Provides the vfxDelayRgb extension with default delay time and scale. It also converts packed
 * color ints to RGB vectors in the range 0 to 1.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import androidx.annotation.ColorInt
import com.navercorp.vtech.filterrecipe.core.Image
import glm_.vec3.Vec3

private const val DEFAULT_DELAY_TIME = 10
private const val DEFAULT_SCALE_FACTOR = 2F

internal fun Int.toVec3(): Vec3 {
    // The top byte is dropped. For example, 0xFF8040C0 gives r = 128/255 ≈ 0.502, g = 64/255 ≈
    // 0.251 and b = 192/255 ≈ 0.753.
    val r = ((this shr 16) and 0xFF) / 255F
    val g = ((this shr 8) and 0xFF) / 255F
    val b = (this and 0xFF) / 255F
    return Vec3(r, g, b)
}

/**
 * Returns the filter descriptor itself without rendering anything.
 */
fun Image.vfxDelayRgb(
    @ColorInt
    activeDelayRgb: Int,
    delayTime: Int = DEFAULT_DELAY_TIME,
    scaleFactor: Float = DEFAULT_SCALE_FACTOR,
    rendererContext: VfxDelayRgbFilterRendererContext
): VfxDelayRgbFilter {
    return VfxDelayRgbFilter(
        this,
        activeDelayRgb,
        delayTime,
        scaleFactor,
        rendererContext
    )
}
