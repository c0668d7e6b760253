/*
 * Extension builder that wraps the receiver and a lookup image into a VfxLookupToneFilter,
 * defaulting to 10-pixel opaque black dots.
 */
@file:JvmName("VfxLookupToneFilterKt")

package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.Image
import glm_.vec3.Vec3

fun Image.vfxLookupTone(lutImage: Image, dotSize: Float = 10f, dotColor: kotlin.Int = 0xff000000.toInt()): VfxLookupToneFilter {
    return VfxLookupToneFilter(this, lutImage, dotSize, dotColor)
}
