@file:JvmName("VfxLookupToneFilterKt")

package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.Image
import glm_.vec3.Vec3

/**
 * Alpha is dropped; each byte maps to 0..1, so 0xff000000 gives (0, 0, 0).
 */
internal fun Int.toVec3(): Vec3 = Vec3((this shr 16 and 0xff) / 255f,
        (this shr 8 and 0xff) / 255f,
        (this and 0xff) / 255f)

fun Image.vfxLookupTone(lutImage: Image, dotSize: Float = 10f, dotColor: kotlin.Int = 0xff000000.toInt()): VfxLookupToneFilter {
    return VfxLookupToneFilter(this, lutImage, dotSize, dotColor)
}
